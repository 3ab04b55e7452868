/*
 * Hosts a WebView with JavaScript, DOM storage and a JS bridge, and forwards its events to hosts
 * that implement WebViewCallback. onCreateView inflates the layout and finds the WebView, then
 * onActivityCreated gets the view model and calls setupModuleFragment, which sets up the clients
 * and bridge and loads the "URL" argument in a coroutine. Navigation events from
 * PdfAwareWebViewClient and data from the page bridge are sent to the activity, if it implements
 * WebViewCallback, and to the activity's fragments through checkFragments.
 */
package com.telrenia.module.ptwebview

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptwebview.interfaces.WebViewCallback
import com.telrenia.module.ptwebview.support.PTWebViewInterface
import com.telrenia.module.ptwebview.support.PdfAwareWebViewClient
import com.telrenia.module.ptwebview.types.PTWebRegData
import fm.golive.copenhellf6afdf3d.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("unused", "MemberVisibilityCanBePrivate")
open class PTWebViewFragment : PTBaseFragment() {
    /**
     * Both lateinit fields are set before setupModuleFragment runs: webView in onCreateView and
     * viewModel in onActivityCreated. Reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PTWebViewViewModel
    private lateinit var webView: WebView

    fun openUrl(url: String?) {
        val action: (WebViewCallback) -> Unit = { callback ->
            callback.reload()
            callback.showMessage(url)
        }
        // When the activity implements WebViewCallback it gets the action directly, and its
        // fragment list is passed to checkFragments as well.
        if (activity is WebViewCallback) action(activity as WebViewCallback)
        activity?.supportFragmentManager?.fragments?.let { checkFragments(action, it, WebViewCallback::class.java) }
    }

    fun reportError(errorCode: Int, failingUrl: String?) {
        val action: (WebViewCallback) -> Unit = { callback ->
            callback.onResult(errorCode, failingUrl)
        }
        if (activity is WebViewCallback) action(activity as WebViewCallback)
        activity?.supportFragmentManager?.fragments?.let { checkFragments(action, it, WebViewCallback::class.java) }
    }

    // Fills in the {qrCode}, {subprojectName} and {deviceId} placeholders of the url
    protected suspend fun formatUrl(urlString: String): String {
        val api = PTCore.core.getApiForEvent()
        val qrCode = api.qrCode()
        // A null device id becomes empty, so the appended query would read "?deviceId=".
        val deviceId = PTCore.core.idProvider.getDeviceId().orEmpty()
        val subprojectName = arguments?.getString("SUBPROJECT_NAME") ?: ""
        val url = urlString
            .replace("{qrCode}", qrCode)
            .replace("{subprojectName}", subprojectName)
            .replace("{deviceId}", deviceId)
        return if (!url.contains("?")) "$url?deviceId=$deviceId" else url
    }

    protected fun getWebView(): WebView {
        return this.webView
    }

    // Called by the JS bridge with the registration data the web page sends
    protected open fun onWebReg(data: PTWebRegData) {
        // Reached from the page through the bridge registered in setupModuleFragment. The default
        // forwards the data to dispatchData, which calls resolveUrl(data, null) on each host.
        dispatchData(data)
    }

    protected open fun dispatchData(data: PTWebRegData) {
        val action: (WebViewCallback) -> Unit = {callback ->
            callback.resolveUrl(data, null)
        }
        if (activity is WebViewCallback) action(activity as WebViewCallback)
        activity?.supportFragmentManager?.fragments?.let { checkFragments(action, it, WebViewCallback::class.java) }
    }

    protected open fun setupModuleFragment() {
        val wSettings = webView.settings
        wSettings.javaScriptEnabled = true
        wSettings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= 21) // Lollipop
            wSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        wSettings.setSupportMultipleWindows(true)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                this@PTWebViewFragment::class.simpleName
                val errorMessage = "${cm.message()} -- From line ${cm.lineNumber()} of ${cm.sourceId()}"
                return super.onConsoleMessage(cm)
            }

            // resultMsg is never used, so no second WebView is created. The hit-test extra (the
            // link under the tap) is opened through ACTION_VIEW instead.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                try {
                    view.hitTestResult?.extra?.let { extra ->
                        view.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(extra)))
                    }
                    // Returns true even when there is no extra to open. Only an exception from
                    // startActivity leads to false.
                    return true
                } catch (e: Exception) {
                    error("Failed to open external link")
                }
                return false
            }
        }

        val webClient: PdfAwareWebViewClient = PdfAwareWebViewClient(::openUrl, ::reportError)
        // "a.com,b.com" gives ["a.com", "b.com"]. Entries are not trimmed, and a missing argument
        // passes null.
        val extBrowserLinks = arguments?.getString("EXTERNAL_BROWSER_LINKS")?.split(",")
        webClient.setAllowedUrls(extBrowserLinks)
        webView.webViewClient = webClient

        // Needs viewModel, which is why onActivityCreated assigns it before calling this method.
        val webViewInterface = PTWebViewInterface(viewModel.api, ::onWebReg)
        webView.addJavascriptInterface(webViewInterface, "PTWebViewInterface")

        // getWebUrl is suspend, so the URL is loaded in a coroutine. notifyHosts below runs
        // without waiting for the URL to load.
        lifecycleScope.launch(Dispatchers.Main) {
            getWebUrl()?.let { getWebView().loadUrl(it) }
        }

        notifyHosts()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity != null) {
            // Must come before setupModuleFragment, which reads viewModel.api.
            viewModel = ViewModelProviders.of(this).get(PTWebViewViewModel::class.java)
            setupModuleFragment()
        } else
            error("Broken activity state")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ptwebview_fragment, container, false)
        // The !! throws if the layout has no view with this id.
        webView = view.findViewById(R.id.ptwebviewWV)!!
        return view
    }

    fun notifyHosts() {
        val action: (WebViewCallback) -> Unit = {callback ->
            callback.close()
        }
        if (activity is WebViewCallback) action(activity as WebViewCallback)
        activity?.supportFragmentManager?.fragments?.let { checkFragments(action, it, WebViewCallback::class.java) }
    }

    protected open suspend fun getWebUrl(): String? {
        return arguments?.getString("URL")?.let {
            // Only URLs containing "{" go through formatUrl, so a plain URL never gets deviceId
            // appended.
            if (it.contains("{")) {
                formatUrl(it)
            } else
                it
        }
    }
}
