/*
 * Callback contract a web view host implements to report results, reload, close, show messages and
 * resolve URLs.
 */
package com.telrenia.module.ptwebview.interfaces;

import com.telrenia.module.ptwebview.types.PTWebRegData;

public interface WebViewCallback {

    void onResult(int app, String EXTRA_ACTION_SHOW);
    void reload();
    void close();
    void showMessage(String content);
    String resolveUrl(PTWebRegData webRegData, String url);


}
