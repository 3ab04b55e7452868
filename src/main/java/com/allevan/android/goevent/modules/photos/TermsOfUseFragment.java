/*
 * Shows terms text from the CONTENT argument in a WebView and reports the user's choice to the
 * hosting activity as its result. The content is prepared through WebContentUtils with this
 * fragment as listener, and onWebContentPrepared loads the result into the WebView. The WebView
 * stays hidden behind the StatefulView until TermsWebViewClient sees the page finish, which sets
 * state 666; a load error sets 668 instead. The validate button finishes the activity with
 * RESULT_OK and the cancel button with RESULT_CANCELED.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.util.WebContentUtils;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.util.LinkWebViewClient;

import fm.golive.copenhellf6afdf3d.R;

public class TermsOfUseFragment extends BaseFragment implements WebContentUtils.WebContentListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is built, and the later callbacks then find getView null and
        // do nothing.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.terms_of_use, container, false);
        final TextManager textManager = TextManager.getInstance(getContext());

        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Hidden until onPageFinished makes it visible.
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("application_general_background"));
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new TermsWebViewClient());
        // The prepared HTML arrives through onWebContentPrepared, not as a return value.
        WebContentUtils.prepareWebContent(getContext(), getArguments().getString("com.allevan.android.goevent.extra.CONTENT"), this);
        StatefulView statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
        statefulView.setLoadingText(TextManager.getInstance(getContext()).getText(110));
        // Stays in state 669 until TermsWebViewClient changes it.
        statefulView.setState(669);

        Button validateButton = (Button) view.findViewById(R.id.button_validate);
        validateButton.setTextColor(ThemeDrawables.getInstance(getContext()).createButtonTextColorList());
        ViewUtils.setBackground(validateButton, ThemeDrawables.getInstance(getContext()).createButtonDrawable(true));
        validateButton.setText(textManager.getText(100));
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish, so the caller receives RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setTextColor(ThemeDrawables.getInstance(getContext()).createButtonTextColorList());
        ViewUtils.setBackground(cancelButton, ThemeDrawables.getInstance(getContext()).createButtonDrawable(true));
        cancelButton.setText(textManager.getText(101));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports RESULT_CANCELED, so the caller can tell it apart from acceptance.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        View toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("toolbar_background"));

        return view;
    }

    @Override
    public void onWebContentPrepared(String webContent) {
        // The view can be gone by the time the content is ready, so the load is skipped in that
        // case.
        View v = getView();
        if (v != null) {
            ((WebView) v.findViewById(R.id.web_view)).loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
        }
    }

    /**
     * Looks up the views through getView on every callback instead of holding references, so it
     * never touches a destroyed view.
     */
    protected class TermsWebViewClient extends LinkWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (getView() != null) {
                ((StatefulView) getView().findViewById(R.id.stateful_view)).setState(666);
                getView().findViewById(R.id.web_view).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.web_view).requestFocus();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Removing the client after an error keeps the onPageFinished that WebView still fires
            // from switching to state 666 and showing the failed page.
            if (getView() != null) {
                ((StatefulView) getView().findViewById(R.id.stateful_view)).setState(668);
                getView().findViewById(R.id.web_view).setVisibility(View.GONE);
                ((WebView) getView().findViewById(R.id.web_view)).setWebViewClient(null);
            }
        }
    }

}
