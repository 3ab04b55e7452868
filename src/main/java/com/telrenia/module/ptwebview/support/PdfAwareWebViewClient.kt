/*
 * Watches a WebView's navigation and reopens PDF links inside a hosted viewer page. It sends
 * addresses on an optional allow list to an outside app through ACTION_VIEW. Page-finished events,
 * connection errors, HTTP errors and newer resource errors are reported to optional callbacks.
 * Every error path reports a code and a URL through the same onErrorCallback.
 */
package com.telrenia.module.ptwebview.support

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URLEncoder

internal class PdfAwareWebViewClient(private val onPageFinishedCallback: ((String?) -> Unit)?, private val onErrorCallback: ((Int, String?) -> Unit)?) : WebViewClient() {

    private val viewerUrlPrefix = "https://docs.google.com/viewerng/viewer?url="
    private val embedSuffix = "&embedded=true"

    /**
     * Null means no address is sent outside. Matching uses the exact full string.
     */
    private var allowedUrls: List<String>? = null

    // Shows the PDF through an embedded online document viewer
    private fun loadInViewer(view: WebView, url: String) {
        val url = url
            .replace(viewerUrlPrefix, "")
            .let{ URLEncoder.encode(it, Charsets.UTF_8.toString()) }
            .let{ viewerUrlPrefix + it + embedSuffix }

        view.loadUrl(url)
    }

    /**
     * Case-sensitive suffix test on the whole string, query included.
     */
    private fun isPdf(url: String?) = url?.endsWith(".pdf") ?: false
    fun setAllowedUrls(allowedUrls: List<String>?) {
        this.allowedUrls = allowedUrls
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        onPageFinishedCallback?.invoke(url)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        onErrorCallback?.invoke(errorCode, failingUrl)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)

        // Passes the HTTP status, such as 404, as the error code.
        onErrorCallback?.invoke(errorResponse.statusCode, request.url.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val urlString = url.toString()

        if (isPdf(urlString) && view != null)
            loadInViewer(view, urlString)

        // URLs from the allowed list are handed to an external app
        if (allowedUrls != null && allowedUrls!!.contains(url)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            view?.context?.startActivity(intent)
            return true
        }

        // Returning true for a PDF stops the WebView from loading it directly, because
        // loadInViewer has already started the viewer page.
        return isPdf(urlString) && view != null
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        onErrorCallback?.invoke(error.errorCode, request.url.toString())
    }
}
