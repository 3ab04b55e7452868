/*
 * Shows a configured page in the shared web content fragment. getWebUrl reads the address from
 * ConfigManager and caches it. onCreateView only sets a white web background and the error image,
 * and link handling stays with the inherited web view client.
 */
package com.allevan.android.goevent.modules.base.social.twitter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.web.WebContentFragment;

import fm.golive.copenhellf6afdf3d.R;

public class TwitterFragment extends WebContentFragment {

    /**
     * Null until getWebUrl first finds a value; if the config returns null, the lookup runs again
     * on the next call.
     */
    private String cachedUrl = null;

    @Override
    protected String getWebUrl() {
        if (cachedUrl == null) {
            cachedUrl = ConfigManager.getInstance(getActivity().getApplicationContext()).getString(
                    "twitter_url");
        }

        return cachedUrl;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // The inherited view may be null, so the lookups below run only when a view was created.
        if (view != null) {
            WebView webView = view.findViewById(R.id.web_view);
            webView.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("white"));

            final StatefulView statefulView = view.findViewById(R.id.stateful_view);
            statefulView.setErrorImageResource("design_general_empty");
        }

        return view;
    }
}
