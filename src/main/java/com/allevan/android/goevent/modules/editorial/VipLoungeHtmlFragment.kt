/*
 * Shows the VIP lounge form pages. Once the form page finishes loading, a script appends the
 * user's stored first name to the page's first DeezerUser element. The name is escaped into a
 * JavaScript string literal first. The injection happens at most once for each web view client
 * instance.
 */
package com.allevan.android.goevent.modules.editorial

import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import java.util.Locale

class VipLoungeHtmlFragment : DeezerFormHtmlFragment() {

    override val formType: DeezerFormType = DeezerFormType.DeezerVipLounge

    override val webLocalContentViewClient: WebViewClient
        get() {
            return VipLoungeWebViewClient()
        }

    protected inner class VipLoungeWebViewClient : DeezerFormHtmlFragment.LoginUrlWebViewClient() {

        private var credentialsInjected = false

        private fun toJsStringLiteral(value: String): String {
            val builder = StringBuilder("'")
            for (c in value) {
                if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') {
                    builder.append(c)
                } else {
                    builder.append(String.format(Locale.US, "\\u%04x", c - '\u0000'))
                }
            }
            return builder.append('\'').toString()
        }

        private fun buildUserScript() : String {
            // Without a context an empty script is returned, and a missing stored name becomes an
            // empty string.
            val context = context ?: return ""

            val authPreferences: EncryptedSharedPreferences
            authPreferences = EncryptedSharedPreferences(PreferenceKeys.deezerKey(), context)
            val userFirstN: String? = authPreferences.getString("firstname", "")
            return java.lang.String.format(Locale.US, "\n" +
                    "                    javascript:(function() {\n" +
                    "                    document.getElementsByClassName('DeezerUser')[0].appendChild(document.createTextNode(' ' + %s));\n" +
                    "                    })();\n" +
                    "                    ", toJsStringLiteral(userFirstN ?: ""))
        }

        override fun onPageFinished(webview: WebView, url: String) {
            super.onPageFinished(webview, url)
            val context = context
            // Only the form page gets the name, and the flag stops a second injection when a page
            // finishes loading again.
            if (context != null &&
                contentId == DeezerFormType.DeezerVipLounge.htmlIdForm(context) &&
                !credentialsInjected) {
                // Inject the user's first name into the page
                webview.loadUrl(buildUserScript())
                credentialsInjected = true
            }
        }
    }
}
