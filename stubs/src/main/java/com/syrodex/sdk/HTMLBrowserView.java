// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: the in-app browser of an ad's click: shows
// "cust_url" and broadcasts "close_intent" when it closes.
package com.syrodex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class HTMLBrowserView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("cust_url"));
    }

    @Override
    protected void onDestroy() {
        String closeIntent = getIntent().getStringExtra("close_intent");
        if (closeIntent != null) {
            sendBroadcast(new Intent(closeIntent));
        }
        super.onDestroy();
    }
}
