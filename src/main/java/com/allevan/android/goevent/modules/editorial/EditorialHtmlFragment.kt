package com.allevan.android.goevent.modules.editorial

import android.app.Activity
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.web.WebContentFragment

/**
 * This fragment is used to display HTML content with the Editorial asset and utilities. It can also be used as a base
 * for other implementations (such as Deezer).
 */
open class EditorialHtmlFragment : WebContentFragment() {

    /**
     * Provide the forms type
     */
    open val formType : DeezerFormType = DeezerFormType.None

    /**
     * Return the HTML from the Editorial asset module given a content id
     */
    protected fun loadHtml(contentId : Int) : String = TextManager.getInstance(context).getTextByType(contentId, 4, context)

    /**
     * Resolve identifier: completed form if validated, welcome otherwise
     */
    protected open fun resolveContentId(): Int = context?.run {
        // Falls back to -1 without a context. The None type also resolves to -1.
        val welcomeId = formType.htmlIdWelcome(this)
        if (formType.getIsFormValidated(this)) formType.htmlIdCompletedForm(this) else welcomeId
    }?: -1

    /**
     * Fetch HTML content and display it in WebView
     * @param contentId: content to display
     */
    fun showContent(contentId: Int) {
        val content = loadHtml(contentId)
        // contentId is updated before display, so onResume and page callbacks compare against the
        // page actually loaded.
        this.contentId = contentId
        loadContent(content)
    }

    override val webContent: String?
        get() {

            // Determine current contentId: welcome, connect or form id
            contentId = resolveContentId()

            // Set Editorial content
            return loadHtml(contentId)
        }

    override fun onResume() {
        super.onResume()

        // Refresh content:
        // - for welcome: on connection state
        // - for completed: after change

        val resolvedContentId = resolveContentId()
        // Reloads only when the resolved id has changed, for example after the session or form
        // state changed while paused. Otherwise every resume would reload.
        if (resolvedContentId != contentId) {
            showContent(resolvedContentId)
        }
    }

    /**
     * Implement "internal://form" call to launch the form
     */
    protected open inner class EditorialWebViewClient : LocalContentWebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            val formIntent: Intent? = context?.let { formType.formToPresent(it) }

            return if (url.equals("internal://form", true) && formIntent != null) {
                launchForm(formIntent)
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            val formIntent: Intent? = context?.let { formType.formToPresent(it) }

            return if (url.equals("internal://form", true) && formIntent != null) {
                launchForm(formIntent)
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    override val webLocalContentViewClient: WebViewClient
        get() {
            return EditorialWebViewClient()
        }

    /**
     * Request code 98 is checked again in onActivityResult, and the two values must stay equal.
     */
    open fun launchForm(intent: Intent) { startActivityForResult(intent, 98) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        context?.let {
            if (requestCode == 98) {
                // Any result other than RESULT_OK, including cancel, clears the validated flag.
                formType.setIsFormValidated(it, resultCode == Activity.RESULT_OK)
                // Resolved from the new flag, so a successful form shows the completed page
                // straight away.
                showContent(resolveContentId())
            }
        }
    }
}
