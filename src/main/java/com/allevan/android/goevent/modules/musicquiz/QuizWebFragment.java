/*
 * Form fragment whose web view fills score tokens into the loaded page. After every page finishes,
 * two JavaScript snippets replace each __SCORE__ and __BEST_SCORE__ in the body HTML with integers
 * read from the fragment arguments; an absent argument reads as 0.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.goframework.web.WebContentFragment;
import com.allevan.android.goevent.modules.form.BaseFormFragment;

import java.util.Locale;

public class QuizWebFragment extends BaseFormFragment
{
    @Override
    protected WebViewClient getWebContentViewClient()
    {
        return new ScoreWebViewClient();
    }

    protected class ScoreWebViewClient extends WebContentFragment.LocalContentWebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Runs the base client's handling before the page is modified.
            super.onPageFinished(view, url);

            // Substitute the score placeholders in the loaded page
            String fullscoreJS = String.format(Locale.US, "javascript:(function() { document.body.innerHTML = document.body.innerHTML.replace(/%s/g, '%d'); })()", "__SCORE__", getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_SCORE"));
            // A javascript: URL runs the script against the page already shown instead of
            // navigating.
            view.loadUrl(fullscoreJS);

            // Locale.US keeps the %d output in ASCII digits inside the script.
            String fullBestScoreJS = String.format(Locale.US, "javascript:(function() { document.body.innerHTML = document.body.innerHTML.replace(/%s/g, '%d'); })()", "__BEST_SCORE__", getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_BEST_SCORE"));
            view.loadUrl(fullBestScoreJS);
        }
    }
}
