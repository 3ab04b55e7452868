/*
 * Shows a web page whose address comes from the fragment arguments. After a web registration, it
 * loads a follow-up address that the hosting activity or its fragments resolve. getWebUrl picks
 * the start page. onWebReg runs later on the main thread, reads the redirectionURL argument again
 * and passes the formatted value to each WebViewCallback.
 */
package com.telrenia.module.ptwebview

import androidx.lifecycle.lifecycleScope
import com.telrenia.module.ptwebview.interfaces.WebViewCallback
import com.telrenia.module.ptwebview.types.PTWebRegData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PTWebViewRedirectionFragment : PTWebViewFragment() {
    private fun readRedirectionUrl() = arguments?.getString("redirectionURL")

    override suspend fun getWebUrl(): String? {
        val redirectionURL = arguments?.getString("URL")

        // The URL argument wins when it is non-empty. Otherwise redirectionURL is used, and the
        // result is null when neither is set.
        if (!redirectionURL.isNullOrEmpty()) return formatUrl(redirectionURL)
        return getFixedRedirectionUrl()
    }

    override fun onWebReg(data: PTWebRegData) {
        lifecycleScope.launch(Dispatchers.Main) {
            val formattedRedirectUrl = readRedirectionUrl()?.let { formatUrl(it) }

            // Loads the resolved address only when it is non-empty, so a callback that returns
            // null or "" leaves the current page showing.
            val redirectionCallback: (WebViewCallback) -> Unit = {
                val finalUrl = it.resolveUrl(data, formattedRedirectUrl)

                if (!finalUrl.isNullOrEmpty())
                    getWebView().loadUrl(finalUrl)
            }

            val activity = activity
            // The activity is asked first, then every fragment that checkFragments matches against
            // WebViewCallback.
            if (activity is WebViewCallback) redirectionCallback(activity)

            val fragments = activity?.supportFragmentManager?.fragments
            if (fragments != null) checkFragments(redirectionCallback, fragments, WebViewCallback::class.java)
        }
    }

    private suspend fun getFixedRedirectionUrl(): String? {
        val redirectionURL = readRedirectionUrl() ?: return null

        return formatUrl(redirectionURL)
    }
}
