/*
 * Renders a push notification's content as themed HTML in a WebView. onCreateView reads the
 * GCM_TYPE argument. Type 1 passes the message, the formatted date, the body and an optional
 * button to buildHtml. Any other type passes only the message, which becomes the heading.
 * getButtonUrl decides whether the button appears at all, because buildHtml drops the button when
 * the URL is null or empty.
 */
package com.allevan.android.goevent.modules.richpush;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.gcframework.util.HtmlThemeUtils;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.util.InternalLinkUtils;
import com.allevan.android.goevent.goframework.util.LinkWebViewClient;

import fm.golive.copenhellf6afdf3d.R;

import java.util.Date;
import java.util.Locale;

public class RichPushFragment extends BaseFragment {

    /**
     * Returns the button URL extra in two cases: when InternalLinkUtils says the app handles it as
     * an internal link, or when LinkWebViewClient treats its scheme as external. Any other URL
     * yields null, so no button is rendered.
     */
    private String getButtonUrl() {

        boolean buttonUrlIsInternalLink = InternalLinkUtils.isInternalLinkSupported(getContext(), getArguments().getString("com.allevan.android.goevent.extra.EXTRA_BUTTON_URL"));
        String buttonUrlIsHttp = LinkWebViewClient.isExternalScheme(getArguments().getString("com.allevan.android.goevent.extra.EXTRA_BUTTON_URL"))
                ? getArguments().getString("com.allevan.android.goevent.extra.EXTRA_BUTTON_URL") : null;

        return buttonUrlIsInternalLink ? getArguments().getString("com.allevan.android.goevent.extra.EXTRA_BUTTON_URL") : buttonUrlIsHttp;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a notification without GCM_TYPE takes the
     * message-only branch.
     */
    private boolean isGcmTypeOne() {
        return getArguments().getInt("com.allevan.android.goevent.extra.GCM_TYPE") == 1;
    }

    /**
     * Concatenates the heading, an optional date paragraph, the body and an optional centered
     * button link, then wraps the result through HtmlThemeUtils with the listed theme color names.
     * For example, title "Hi", date null, body "<p>x</p>" and url null give "<h1>Hi</h1><p>x</p>".
     * An empty label falls back to TextManager text 103902.
     */
    protected String buildHtml(final String title, final String date, final String body, final String buttonUrl, final String buttonLabel) {
        String html;
        String label = buttonLabel != null && !buttonLabel.isEmpty() ? buttonLabel : TextManager.getInstance(getContext()).getText(103902);
        html = String.format("<h1>%1$s</h1>%2$s%3$s%4$s",
                title, // 1
                TextUtils.isEmpty(date) ? "" : String.format(Locale.US, "<p class=\"date\">%1$s</p>", date), // 2
                TextUtils.isEmpty(body) ? "" : body, // 3
                TextUtils.isEmpty(buttonUrl) ? "" : String.format(Locale.US, "<div style=\"text-align: center;\"><p><a class=\"button info\" href=\"%1$s\">%2$s</a></p></div>", buttonUrl, // 4
                        label)); // 4
        return HtmlThemeUtils.buildThemedHtml(getContext(), html, "application_general_background", null, "text", "text_link", "text_pressed", "button_text", "button_background", "button_text_pressed", "button_background_pressed", "list_cell_title", "list_cell_text");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        final View view = inflater.inflate(R.layout.richpush_web_view, container, false);
        WebView webView;
        if(isGcmTypeOne()) {
            webView = (WebView) view.findViewById(R.id.alert_content);
            webView.setWebViewClient(new LinkWebViewClient());
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // DATE is read as epoch milliseconds; Bundle.getLong returns 0 when the key is absent,
            // which formats as the epoch.
            webView.loadDataWithBaseURL(null, buildHtml(getArguments().getString("com.allevan.android.goevent.extra.EXTRA_MESSAGE"),
                    DateUtils2.formatDate(getContext(), DateUtils2.DateFormatStyle.EEEEdMMMMyyyyHHmm, new Date(getArguments().getLong("com.allevan.android.goevent.extra.DATE"))),
                    getArguments().getString("com.allevan.android.goevent.extra.EXTRA_BODY"),
                    getButtonUrl(),
                    getArguments().getString("com.allevan.android.goevent.extra.EXTRA_BUTTON_LABEL")),
                    "text/html", "utf-8", null);
            webView.setVisibility(View.VISIBLE);
        }else{
            webView = (WebView) view.findViewById(R.id.alert_content);
            webView.setWebViewClient(new LinkWebViewClient());
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // Date, body and button are all null here, so buildHtml emits only the heading.
            webView.loadDataWithBaseURL(null, buildHtml(getArguments().getString("com.allevan.android.goevent.extra.EXTRA_MESSAGE"),
                    null, null, null, null),
                    "text/html", "utf-8", null);
            webView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
