package com.allevan.android.goevent.modules.form

import android.app.Activity
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.util.ApiUrls
import com.allevan.android.goevent.goframework.util.InternalLinkUtils
import com.allevan.android.goevent.goframework.web.WebContentFragment
import java.util.Locale

/**
 * The base form class.
 */
open class BaseFormFragment : WebContentFragment() {

    /**
     * Backing value for formUrl, set through setFormUrl, so the first webUrl read stores the built
     * URL and later reads reuse it.
     */
    private var formUrlValue: String? = null
    /**
     * While this is null, the base client injects no script after page loads.
     */
    private var userDataScriptValue: String? = null
    /**
     * While this is null, no loaded URL can equal it, so the base client never calls
     * finishWithResult.
     */
    private var completionUrlValue: String? = null

    /**
     * Gets the dropdown script.
     */
    val dropdownScript = """
                    javascript: var deezerVIPShows= document.getElementById('deezerVIP-shows');
                    function addItemInDeezerShowsDropdown(showID, showTitle){
                        deezerVIPShows.options[deezerVIPShows.options.length] = new Option(showTitle, showID);
                    }

                    function addOptgroup(tokenName){
                        var optGroup1 = document.createElement('optgroup');
                        optGroup1.label = tokenName;
                        deezerVIPShows.appendChild(optGroup1);
                    }"""

    /**
     * Type of form
     */
    enum class FormType(val id: Int) {
        /**
         * Each constant carries a fixed integer id, 1 and 2, which does not depend on declaration
         * order.
         */
        Classic(1),
        DeezerVipLounge(2)
    }

    /**
     * Called when the form has completed.
     */
    protected open fun finishWithResult() {
        // The result is set before finishing so the launching activity receives RESULT_OK; both
        // calls do nothing once the fragment is detached and activity is null.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Gets the form URL.
     */
    protected open val formUrl: String?
        get() = formUrlValue

    /**
     * Gets the user data script.
     */
    protected open val userDataScript: String?
        get() = userDataScriptValue

    /**
     * Gets the completion URL.
     */
    protected open val completionUrl: String?
        get() = completionUrlValue

    /**
     * Sets the form URL.
     */
    protected open fun setFormUrl(formUrl: String?) {
        this.formUrlValue = formUrl
    }

    /**
     * A new client is built on each read, capturing completionUrl and userDataScript as they are
     * at that moment; later changes to them do not reach a client that already exists.
     */
    override val webContentViewClient: WebViewClient
        get() = FormWebViewClient(completionUrl, userDataScript)

    override val webUrl: String?
        get() {
            // Without an attached context the language index can't be read, so no URL is returned.
            val context = context ?: return null

            // Stores the overridable formUrl, or a URL built from the default project tag and an
            // empty token when formUrl is null; reading formUrl again afterwards lets a subclass
            // that ignores setFormUrl still supply its own value.
            setFormUrl(formUrl ?: buildFormUrl(context, "examplefest-2022", ""))
            return formUrl
        }

    /**
     * The base web view client.
     *
     * @property completionUrl The completion URL.
     * @property userDataScript The user data script.
     */
    protected open inner class FormWebViewClient(
            private val completionUrl: String?,
            private val userDataScript: String?
    ) : SamePageWebViewClient() {

        /**
         * {@inheritDoc}
         */
        override fun onPageFinished(webview: WebView, url: String) {
            // The parent handling runs first, then the injected script, then the completion check,
            // so the script also runs on the completion page before the activity finishes.
            super.onPageFinished(webview, url)

            userDataScript?.let {
                // A script beginning with javascript: runs in the current page when it is passed
                // to loadUrl.
                webview.loadUrl(it)
            }

            // Only an exact string match counts, so a URL that differs from completionUrl by a
            // query or a trailing slash does not finish the form.
            if (url == completionUrl) {
                finishWithResult()
            }
        }

        /**
         * {@inheritDoc}
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            // Internal links can't be resolved without a context, so the parent decides while the
            // fragment is detached.
            val context = context ?: return super.shouldOverrideUrlLoading(view, url)

            if (url != null &&
                    url.startsWith("internal://", ignoreCase = true)) {
                // The link is turned into an Intent and launched from the host activity; if the
                // activity is gone nothing starts, but the load is still consumed.
                activity?.startActivity(InternalLinkUtils.resolveInternalLink(context, url))

                // Returning true stops the WebView from loading the internal URL itself.
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)

        }

        /**
         * {@inheritDoc}
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // This overload handles WebResourceRequest callbacks; a null request gives the text
            // "null", which never has the internal prefix, so it falls through to the parent.
            val url = request?.url.toString()

            val context = context ?: return super.shouldOverrideUrlLoading(view, request)

            if (url.startsWith("internal://", ignoreCase = true)) {
                activity?.startActivity(InternalLinkUtils.resolveInternalLink(context, url))

                return true
            }

            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * buildFormUrl fills the vipLoungeFormUrl template with the project tag, the current language
     * index and the token, in that order; Locale.US keeps the formatting independent of the device
     * locale.
     */
    companion object {

        /**
         * Builds the form URL.
         */
        fun buildFormUrl(context: Context, formProjectTag: String, formToken: String): String =
                String.format(Locale.US, ApiUrls.vipLoungeFormUrl(), formProjectTag,
                        GOLocaleManager.getInstance(context).languageIndex, formToken)
    }
}
