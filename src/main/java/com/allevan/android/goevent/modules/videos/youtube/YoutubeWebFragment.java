/*
 * Loads a configured web page inside the shared web-content fragment, using its own loading and
 * error texts and a link filter that keeps YouTube pages in the view. The base class takes the
 * start URL from getWebUrl and the client from getWebContentViewClient. onCreateView only
 * decorates the layout that the base class builds.
 */
package com.allevan.android.goevent.modules.videos.youtube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.web.WebContentFragment;

import fm.golive.copenhellf6afdf3d.R;

public class YoutubeWebFragment extends WebContentFragment {
    @Override
    protected WebViewClient getWebContentViewClient() {
        return new YoutubeWebViewClient();
    }

    @Override
    protected String getWebUrl() {
        // The base class loads whatever this returns, which is read from the config key
        // video_webview_url.
        return ConfigManager.getInstance(this.getContext())
                            .getString("video_webview_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View result = super.onCreateView(inflater, container, savedInstanceState);

        // A retained instance keeps the fragment object, and so its loaded page, when the activity
        // is recreated, for example on rotation.
        this.setRetainInstance(true);

        TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

        // The base layout must contain a StatefulView with id stateful_view, or the setters below
        // fail with a null pointer.
        StatefulView statefulView=(StatefulView)result.findViewById(R.id.stateful_view);

        statefulView.setLoadingText(textManager.getText(110));
        statefulView.setErrorTitle(textManager.getText(112));
        statefulView.setErrorSubtitle(textManager.getText(50702));
        statefulView.setErrorImageResource("design_general_empty");

        return result;
    }

    protected class YoutubeWebViewClient extends ExternalLinkWebViewClient {
        protected YoutubeWebViewClient() {
            super();
        }

        // YouTube links stay inside the web view
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps the load in this view. Because of the short-circuit, the
            // parent is never asked about any URL that contains youtube.com, while every other URL
            // gets the parent client's external-link decision.
            return !url.contains("youtube.com") && super.shouldOverrideUrlLoading(view, url);
        }
    }
}
