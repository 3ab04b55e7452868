/*
 * Shows either a remote URL or an HTML string in a WebView inside a StatefulView that switches
 * between loading, error, empty and content states. onCreateView picks the source from the
 * arguments: a URL is loaded directly when the network is available, while inline content (from
 * ARGS_ID through TextManager, or from ARGS_CONTENT) goes through
 * WebContentHelper.prepareWebContent, which calls back onWebContentPrepared with the HTML to load.
 * The web view stays invisible until a client's onPageFinished switches to the content state and
 * shows it, and errors hide it again. For URL pages a config flag chooses between keeping
 * same-page links in the view and handing links to other activities.
 */
package com.allevan.android.goevent.goframework.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.gcframework.util.NetworkUtils
import com.allevan.android.goevent.gcframework.util.WebContentHelper
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.util.AppBuildUtils
import com.allevan.android.goevent.goframework.util.LinkWebViewClient
import com.allevan.android.goevent.goframework.util.UrlUtils
import fm.golive.copenhellf6afdf3d.R

open class WebContentFragment : BaseFragment(), WebContentHelper.Listener {

    /**
     * Assigned in onCreateView, so it is null before the view exists or when onCreateView returned
     * early; the private setter leaves subclasses read-only access.
     */
    var statefulView: StatefulView? = null
        private set

    protected var webView: WebView? = null
    /**
     * While true, ExternalLinkWebViewClient lets the WebView follow links itself; its
     * onPageFinished resets it to false, so only navigations before the first finished page stay
     * in the view.
     */
    protected var loadInWebView: Boolean? = false
    /**
     * Stays -1 unless the webContent getter finds ARGS_ID, which assigns it as a side effect.
     */
    protected var contentId = -1

    protected open val bodyPadding: Int
        get() = WebContentHelper.BODY_PADDING

    override fun getViewMetric(): MetricsEvent {
            // A missing URL is reported as the literal text "null", so the metric always gets a
            // string.
            val url = webUrl
            return MetricsEvent.WebviewMetrics.createScreenView(url ?: "null")
        }

    protected open val webContent: String?
        get() {
            val bundle = arguments
            if (bundle != null) {
                // ARGS_ID wins over ARGS_CONTENT when both are present, and each access re-reads
                // the arguments and queries TextManager again.
                return if (bundle.containsKey(ARGS_ID)) {
                    contentId = bundle.getInt(ARGS_ID)
                    TextManager.getInstance(context).getTextByType(contentId, 4, context)
                } else {
                    bundle.getString(ARGS_CONTENT)
                }
            }
            return null
        }

    protected open val webContentViewClient: WebViewClient
        get() = if (ConfigManager.getInstance(context).getBoolean("webview_links_samepage_android")) {
            SamePageWebViewClient()
        } else {
            ExternalLinkWebViewClient()
        }

    protected open val webLocalContentViewClient: WebViewClient
        get() = LocalContentWebViewClient()

    protected open val webUrl: String?
        get() = arguments?.getString(ARGS_URL)

    /**
     * Prepare the content for the loading in a web view and load it.
     *
     * @param content to load in the web view
     */
    protected fun loadContent(content: String) {
        // The client is set before preparation so the page finish or error from the prepared HTML
        // reaches LocalContentWebViewClient.
        webView?.webViewClient = webLocalContentViewClient

        // Example: content containing data-fullscreen="true" gives scaleToFit false and padding 0;
        // otherwise the padding is bodyPadding.
        val scaleToFit = !content.contains("data-fullscreen=\"true\"")
        val padding = if (scaleToFit) bodyPadding else 0
        // The prepared HTML arrives later through onWebContentPrepared, because this fragment is
        // passed as the listener.
        WebContentHelper.prepareWebContent(context, content, backgroundColor, this, padding,
                arguments?.getString(ARGS_DEFAULT_FAILED_IMAGE))
    }

    /**
     * Returns true only when the back press was consumed by going back in the web history; false
     * lets the caller handle it.
     */
    override fun onBackPressed(): Boolean {
        val webView = webView ?: return false
        if (!webView.canGoBack()) {
            return false
        }

        webView.goBack()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container no view is built, so webView and statefulView stay null and later
        // calls on them do nothing.
        if (container == null) {
            return null
        }

        val rootView = inflate(inflater, R.layout.go_web_view_fragment, container)

        if (AppBuildUtils.isDebugEnabled()) {
            // This switch is static and affects every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true)
        }

        webView = rootView.findViewById(R.id.web_view)
        webView?.settings?.let(this::configureWebViewSettings)
        webView?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // Kept hidden until a client's onPageFinished makes it visible.
        webView?.visibility = View.INVISIBLE
        webView?.setBackgroundColor(ThemeDrawables.getInstance(context).getColorValue(backgroundColor))

        val webChromeClient = webChromeClient
        if (webChromeClient != null) {
            webView?.webChromeClient = webChromeClient
        }

        statefulView = rootView.findViewById(R.id.stateful_view)
        statefulView?.setLoadingText(TextManager.getInstance(context).getText(110))
        statefulView?.progressLabel
                ?.textView
                ?.setTextColor(ThemeDrawables.getInstance(context)
                        .getColorValue(textColor))
        // loading state
        statefulView?.setState(669)

        val url = webUrl
        if (url != null) {
            val activity = activity
            if (activity != null) {
                statefulView?.setErrorTitle(TextManager.getInstance(activity.applicationContext).getText(112))
                statefulView?.setErrorSubtitle(TextManager.getInstance(activity.applicationContext).getText(50702))
            }

            // loadInWebView is read only on the URL path; inline content leaves it at false.
            if (arguments != null) {
                loadInWebView = arguments?.getBoolean(ARGS_FIRST_LOAD_IN_WEBVIEW, false)
            }

            // Without network loadUrl is never called, so the error state stays until the view is
            // created again.
            if (context != null && NetworkUtils.isNetworkAvailable(context)) {
                webView?.webViewClient = webContentViewClient
                webView?.loadUrl(url)
            } else {
                // error state
                statefulView?.setState(668)
            }
        } else {
            val content = webContent
            // Blank content is treated the same as missing content.
            if (content == null || content.isBlank()) {
                statefulView?.setEmptyTitle(TextManager.getInstance(context).getText(50700))
                statefulView?.setEmptyImageResource("design_general_empty")
                // empty state
                statefulView?.setState(667)
            } else {
                loadContent(content)
            }
        }

        return rootView
    }

    override fun onWebContentPrepared(webContent: String) {
        // A null base URL and history URL are passed, with the HTML declared as UTF-8 text/html.
        webView?.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null)
    }

    /**
     * Override this method to configure the web view settings your own way.
     */
    open fun configureWebViewSettings(settings: WebSettings) {
        // An override that does not call super drops all of these settings.
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true
        webView?.settings?.allowFileAccess = true
    }

    open val backgroundColor: String
        get() = "application_general_background"

    open val textColor: String
        get() = "text"

    protected val webChromeClient: WebChromeClient?
        get() = null

    open inner class SamePageWebViewClient : ExternalLinkWebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            val webUrl = webUrl
            // This is a substring match: any link whose text contains the whole webUrl, such as
            // the same page with a query or fragment appended, stays in the view.
            return if (webUrl != null && url.contains(webUrl)) {
                false
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        /**
         * The older String-based callback applies the same substring rule as the request-based
         * one.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            return if (webUrl != null && webUrl?.let { url?.contains(it) } == true) {
                false
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    /**
     * Override this WebViewClient in order to catch customize actions also causes the browser to open an Activity for external URLs
     */
    open inner class ExternalLinkWebViewClient : WebViewClient() {
        /**
         * Only the older four-argument error callback is overridden here.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // error state
            statefulView?.setState(668)
            webView?.visibility = View.INVISIBLE
        }

        override fun onPageFinished(webview: WebView, url: String) {
            // content state
            statefulView?.setState(666)
            webView?.visibility = View.VISIBLE
            webView?.requestFocus()
            loadInWebView = false
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            // The check is case-sensitive; when no app can open the PDF, the link falls through to
            // the general handling below.
            if (url?.endsWith(".pdf") == true) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                val packageManager = activity?.packageManager
                if (packageManager != null && intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                    return true
                }
            }
            // Returning true cancels the WebView's own navigation; when no activity accepts the
            // intent the exception is swallowed and the link does nothing visible.
            if (loadInWebView != true) {
                try {
                    val intent = UrlUtils.createUrlIntent(context, url)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Even though the intent was created, when called startActivity
                    // does not find any valid activity to proceed.
                }
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Used for inline HTML; unlike ExternalLinkWebViewClient it leaves loadInWebView unchanged
     * when a page finishes.
     */
    open inner class LocalContentWebViewClient : LinkWebViewClient() {
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // error state
            statefulView?.setState(668)
            webView?.visibility = View.INVISIBLE
        }

        override fun onPageFinished(webview: WebView, url: String) {
            // content state
            statefulView?.setState(666)
            webView?.visibility = View.VISIBLE
            webView?.requestFocus()
        }
    }

    /**
     * Keys for the fragment's arguments bundle, read by the getters and onCreateView above.
     */
    companion object {
        // Constants
        const val ARGS_CONTENT = "com.allevan.android.goevent.extra.CONTENT"
        const val ARGS_ID = "com.allevan.android.goevent.extra.ID"
        const val ARGS_URL = "com.allevan.android.goevent.extra.URL"
        const val ARGS_FIRST_LOAD_IN_WEBVIEW =
            "com.allevan.android.goevent.extra.ARGS_FIRST_LOAD_IN_WEBVIEW"
        const val ARGS_DEFAULT_FAILED_IMAGE =
            "com.allevan.android.goevent.extra.ARGS_DEFAULT_FAILED_IMAGE"
        const val ARGS_WEBVIEW_SCROLLBAR_TYPE =
            "com.allevan.android.goevent.extra.ARGS_WEBVIEW_SCROLLBAR_TYPE"
    }
}
