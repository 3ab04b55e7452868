package com.allevan.android.goevent.modules.base.social.instagram;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.derivation.Derivable;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.web.WebContentFragment;

import fm.golive.copenhellf6afdf3d.R;

import java.net.URISyntaxException;

public class InstagramFragment extends WebContentFragment {

    private static final String LOG_TAG = Derivable.class.getSimpleName();

    private String cachedUrl;

    @Override
    protected String getWebUrl() {
        // getActivity() must be non-null here, so the fragment has to be attached the first time
        // the URL is requested; after that the cached value is returned.
        if (cachedUrl == null) {
            cachedUrl = ConfigManager.getInstance(getActivity().getApplicationContext()).getString(
                    "instagram_url");
        }

        return cachedUrl;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Keeps this instance, and with it cachedUrl, across activity recreation.
        setRetainInstance(true);

        final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());
        final StatefulView statefulView = view.findViewById(R.id.stateful_view);
        statefulView.setLoadingText(textManager.getText(110));
        statefulView.setErrorTitle(textManager.getText(112));
        statefulView.setErrorSubtitle(textManager.getText(50702));
        statefulView.setErrorImageResource("design_general_empty");

        final WebView webView = view.findViewById(R.id.web_view);
        webView.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("white"));

        return view;
    }

    @Override
    protected WebViewClient getWebContentViewClient() {
        return new InstagramViewClient();
    }

    protected class InstagramViewClient extends ExternalLinkWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (url.contains("instagram.com") || url.contains("statigr.am")) {
                // An intent URI carries an encoded Intent rather than a page, so it is parsed
                // instead of being loaded.
                if (url.startsWith("intent://")) {
                    try {
                        final Context context = view.getContext();

                        Intent intent = new Intent();
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            // Only let the web content reach browsable activities
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the component and selector forces resolution through intent
                            // filters, so the URI cannot name an exact target class.
                            intent.setComponent(null);
                            intent.setSelector(null);

                            view.stopLoading();
                            final PackageManager packageManager = context.getPackageManager();

                            // MATCH_DEFAULT_ONLY limits matches to activities that declare
                            // CATEGORY_DEFAULT, the ones an implicit startActivity call can reach.
                            final ResolveInfo info = packageManager.resolveActivity(intent,
                                    PackageManager.MATCH_DEFAULT_ONLY);

                            if (info != null) {
                                // The intent has been resolved.
                                // Open the corresponding activity
                                context.startActivity(intent);

                                return true;
                            }

                            // No matching activity was found, so nothing is started and false is
                            // returned.
                            return false;
                        }
                    } catch (final URISyntaxException e) {
                        // Malformed intent URI: the loading is not overridden
                    }
                }

                // Matching non-intent URLs, and intent URIs that fail to parse, end up here and
                // stay in the WebView.
                return false;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
