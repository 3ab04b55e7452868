// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: the web view of an HTML ad; reports its page
// loaded or failed.
package com.syrodex.sdk.ui.mediator;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.AdState;

public class HTMLAdWebview extends WebView {

    private HTMLAdWebViewListener listener;

    public HTMLAdWebview(Context context, AdState.AdStateRO adState) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onAdLoadFailed(description);
                }
            }
        });
    }

    public void setmHTMLAdWebViewListener(HTMLAdWebViewListener listener) {
        this.listener = listener;
    }

    public void loadResponse(AdResponse response, String serverUrl) {
        loadDataWithBaseURL(serverUrl, response.getCreativeCode(), "text/html", "utf-8", null);
    }

    public void release() {
        stopLoading();
        listener = null;
    }

    public interface HTMLAdWebViewListener {

        void onAdLoaded();

        void onAdLoadFailed(String error);

        void onFullScreenAdWillDisplay(boolean isInterstitialAd);

        void onFullScreenAdDisplayed(boolean isInterstitialAd);

        void onFullScreenAdWillDismiss(boolean isInterstitialAd);

        void onFullScreenAdDismissed(boolean isInterstitialAd);
    }
}
