/*
 * Intercepts every link a WebView tries to load and turns it into an Intent or an external launch
 * instead of letting the WebView navigate. Internal links are resolved first. Otherwise the URL
 * scheme picks the action: a viewer for dial or SMS, an in-app PDF viewer screen for web links
 * ending in .pdf or .png, LinkHandler for other web links, and mail composition. Three fixed
 * addresses get a subject and a diagnostics footer. Any Intent built is started at the end, and a
 * missing handler is reported through ErrorReporter.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.DeviceUtils;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.pdfviewer.PdfViewerFragment;
import com.allevan.android.goevent.goframework.security.SecurePreferences;
import com.allevan.android.goevent.modules.journey.FanJourneyManager;

import java.util.Locale;

public class LinkWebViewClient extends WebViewClient {

    /**
     * Matches by prefix only and is case-sensitive, so "HTTP:" returns false; null also returns
     * false.
     */
    public static boolean isExternalScheme(String anchorSrc) {
        return anchorSrc != null && (
            anchorSrc.startsWith("tel:") ||
            anchorSrc.startsWith("sms:")||
            anchorSrc.startsWith("mailto:")||
            anchorSrc.startsWith("http:")||
            anchorSrc.startsWith("https:"));
    }

    /**
     * Always returns true, so the WebView never loads the URL itself, even when no branch matches
     * and nothing is launched.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LinkHandler linkHandler = new LinkHandler();

        Context context = view.getContext();
        // A non-null internal Intent skips every scheme check below.
        Intent intent = InternalLinkUtils.resolveInternalLink(context, url);

        if (intent == null) {
            if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (url.startsWith("sms:")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // The extension test uses the whole URL, so a query or fragment after ".pdf" sends
                // the link to launchUrl instead.
                if (url.endsWith(".pdf") || url.endsWith(".png")) {
                    Bundle arguments = new Bundle();
                    arguments.putString("url", url);
                    intent = DeepLinkRouter.createFragmentIntentWithArgs(context, PdfViewerFragment.class, arguments);
                } else {
                    // launchUrl does the launch and intent stays null, so nothing else is started
                    // below.
                    linkHandler.launchUrl(context, url);
                }
            } else if (url.startsWith("mailto:")) {
                // Drops the seven-character "mailto:" prefix; any query such as "?subject=" stays
                // in email, so such a link matches none of the fixed addresses.
                String email = url.substring(7);
                // Ordinary addresses get a plain ACTION_VIEW mail intent; only the three fixed
                // addresses get the subject and diagnostics text.
                boolean isMailToValid = !email.equals("support@company.example")
                        && !email.equals("privacy@company.example")
                        && !email.equals("info@company.example");

                if (isMailToValid) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    String subject = String.format(Locale.US, "%s (Android)", AppInfo.INSTANCE.getAppName(context));

                    // Each Build field that is null or empty shows as "#". The footer lists the
                    // device, OS release and build, app and framework versions, the device id,
                    // extra app info and the value stored under PreferenceKeys.gcUserIdKey(),
                    // which defaults to empty.
                    Spanned text = Html.fromHtml(String.format(Locale.US, "<br /><br />--<br />%s %s (%s) - %s (%s)<br />App: %s<br />goevent: %s<br />DeviceId: %s<br />%s%s",
                            Build.MANUFACTURER == null || TextUtils.isEmpty(Build.MANUFACTURER) ? "#" : Build.MANUFACTURER,
                            Build.MODEL == null || TextUtils.isEmpty(Build.MODEL) ? "#" : Build.MODEL,
                            Build.DEVICE == null || TextUtils.isEmpty(Build.DEVICE) ? "#" : Build.DEVICE,
                            Build.VERSION.RELEASE == null || TextUtils.isEmpty(Build.VERSION.RELEASE) ? "#" : Build.VERSION.RELEASE,
                            Build.DISPLAY == null || TextUtils.isEmpty(Build.DISPLAY) ? "#" : Build.DISPLAY,
                            AppInfo.appVersion(context),
                            AppInfo.INSTANCE.getGoeventVersion(),
                            DeviceUtils.Companion.getDeviceId(context),
                            AppInfo.INSTANCE.getAdditionalInfo(context),
                            new SecurePreferences("goevent", context)
                                    .getString(PreferenceKeys.gcUserIdKey(), "")
                    ));
                    
                    FanJourneyManager instance = FanJourneyManager.Companion.from(context);
                    // When a log is attached, FanJourneyManager adds the attachment and starts the
                    // activity itself, so the method returns here. The cast requires the WebView's
                    // context to be a FragmentActivity; any other context throws
                    // ClassCastException.
                    if (instance.shouldAttachLog()) {
                        intent = new Intent(Intent.ACTION_SEND_MULTIPLE, Uri.parse(url));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        FanJourneyManager.Companion.from(context).addAttachmentAndStartActivity((FragmentActivity) view.getContext(), intent);
                        return true;
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                    }
                }
            } else if (linkHandler.isExternalUrl(url)) {
                linkHandler.launchUrl(context, url);
            }
        }

        if (intent != null){
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.showError(context, TextManager.getInstance(context).getText(112), "ERROR_DEFAULT");
            }
        }
        return true;
    }
}
