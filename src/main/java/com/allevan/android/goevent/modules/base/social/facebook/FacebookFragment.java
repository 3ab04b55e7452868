/*
 * Shows a configured page inside the shared web content fragment. getWebUrl reads the address from
 * ConfigManager once and caches it. onCreateView fills the inherited loading and error view with
 * localized texts and sets a white web background. FacebookViewClient keeps any URL containing
 * facebook.com inside the WebView and hands every other URL to the inherited
 * ExternalLinkWebViewClient handling.
 */
package com.allevan.android.goevent.modules.base.social.facebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.web.WebContentFragment;

import fm.golive.copenhellf6afdf3d.R;

public class FacebookFragment extends WebContentFragment {
    /**
     * Filled lazily by getWebUrl; it stays null until the first call, and while the config lookup
     * returns null it is read again on each call.
     */
    private String cachedUrl;

    @Override
    protected String getWebUrl() {
        if (cachedUrl == null) {
            cachedUrl = ConfigManager.getInstance(getActivity().getApplicationContext()).getString(
                    "facebook_url");
        }

        return cachedUrl;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Retaining the instance keeps this fragment, and with it cachedUrl, across activity
        // recreation such as rotation.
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
        return new FacebookViewClient();
    }

    protected class FacebookViewClient extends ExternalLinkWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // A plain substring test anywhere in the URL; returning false lets the WebView load a
            // matching URL itself.
            if (!url.contains("facebook.com")) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            return false;
        }
    }
}
