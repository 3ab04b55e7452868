/*
 * Adds a Deezer sign-in step to the editorial page. The page shows the completed-form content once
 * the form is validated, the form content when a Deezer session exists, and the welcome content
 * otherwise. Clicking the internal login link either starts Deezer authorization or, if a session
 * already exists, refreshes the content. A broadcast receiver that lives as long as the view also
 * refreshes whenever the Deezer connection status changes. Each refresh resolves the content id
 * again and reloads its HTML.
 */
package com.allevan.android.goevent.modules.editorial

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager

open class DeezerFormHtmlFragment: EditorialHtmlFragment() {

    /**
     * Pages link to this pseudo-URL to ask for Deezer sign-in, and it is compared without regard
     * to case.
     */
    private val loginUrl: String = "internal://deezerlogin"

    /**
     * Determine current contentId: welcome, connect or form id
     */
    override fun resolveContentId(): Int = context?.run {
        // For example, a form that is not validated and has no session gives the welcome id, and
        // once a session exists the same call gives the form id. Without a context the result is
        // -1.
        if (formType.getIsFormValidated(this)) {
            formType.htmlIdCompletedForm(this)
        } else {
            if (DeezerManager.getInstance(this).hasValidSession()) formType.htmlIdForm(this) else formType.htmlIdWelcome(this)
        }
    }?: -1

    /**
     * Determine content id and refresh content
     */
    private fun refreshContent() { showContent(resolveContentId()) }

    /**
     * Connect and disconnect are open, and by default both only resolve the id again and reload.
     */
    open fun onDeezerConnected() { refreshContent() }

    open fun onDeezerDisconnected() { refreshContent() }

    open fun connectDeezer() {
        DeezerManager.getInstance(context).authorizeWithPermissions(activity, null, null)
    }

    override val webLocalContentViewClient: WebViewClient
        get() {
            return LoginUrlWebViewClient()
        }

    override val bodyPadding: Int
        get() = 0

    protected open inner class LoginUrlWebViewClient : EditorialWebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if (url.equals(loginUrl, ignoreCase = true)) {
                if (!DeezerManager.getInstance(context).hasValidSession()) {
                    connectDeezer()
                } else {
                    onDeezerConnected()
                }
                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * This applies the same check to the request-based overload. A null request turns into the
         * string "null", which never matches the login URL.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (request?.url.toString().equals(loginUrl, ignoreCase = true)) {
                if (!DeezerManager.getInstance(context).hasValidSession()) {
                    connectDeezer()
                } else {
                    onDeezerConnected()
                }
                return true
            }

            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * Only the status-change action is handled. A missing connect-status extra counts as a
     * disconnect.
     */
    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.allevan.android.goevent.goframework.audio.deezer.action.DEEZER_CHANGE_STATUS" == intent.action) {
                if (intent.getBooleanExtra("com.allevan.android.goevent.goframework.audio.deezer.DEEZER_CONNECT_STATUS", false)) {
                    onDeezerConnected()
                } else {
                    onDeezerDisconnected()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Setup to receive Deezer login/logout updates
        val intentFilter = IntentFilter().apply {
            addAction("com.allevan.android.goevent.goframework.audio.deezer.action.DEEZER_CHANGE_STATUS")
            addCategory(activity?.packageName)

            addCategory("com.allevan.android.goevent.goframework.audio.deezer.category.DEEZER_STATUS")
        }

        // Registration here pairs with unregistration in onDestroyView. Removing either side leaks
        // the receiver or makes unregisterReceiver throw for a receiver that was never registered.
        activity?.registerReceiver(statusReceiver, intentFilter)

        return view
    }

    override fun onDestroyView() {
        activity?.unregisterReceiver(statusReceiver)
        super.onDestroyView()
    }

    /**
     * The resolved id is stored in contentId before loading, so onResume can compare it and reload
     * only when the state has changed.
     */
    override val webContent: String?
        get() {

            // Determine current contentId: welcome, connect or form id
            contentId = resolveContentId()

            // Set Editorial content
            return loadHtml(contentId)
        }


}
