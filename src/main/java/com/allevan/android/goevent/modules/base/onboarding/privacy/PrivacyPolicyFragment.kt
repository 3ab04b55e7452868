/*
 * Shows the privacy policy as web content on a transparent background with white text. The HTML
 * comes from TextManager, using a fixed numeric text id and a type of 4. The Factory companion
 * builds an instance with its argument bundle already set.
 */
package com.allevan.android.goevent.modules.base.onboarding.privacy

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.web.WebContentFragment
import fm.golive.copenhellf6afdf3d.R

class PrivacyPolicyFragment : WebContentFragment() {
    override val webContent: String?
        get() {
            val privacyTextId = "105"
            return if (privacyTextId.isEmpty()) {
                "<h3 style=\"text-align: center;\"><span style=\"color: #ffffff;\">An error happened while loading the privacy policies</span></h3>"
            } else {
                // The id is parsed to an Int, then TextManager is asked for the text with type 4,
                // using the fragment's current context.
                val textId: Int = privacyTextId.toInt()
                val textManager = TextManager.getInstance(context)
                textManager.getTextByType(textId, 4, context)
            }
        }

    /**
     * The web view is cleared before the parent loads the new content and reloaded afterwards;
     * when the fragment has no view yet, the content is neither shown nor passed on.
     */
    override fun onWebContentPrepared(webContent: String) {
        view?.let { view ->
            val wv = view.findViewById<WebView>(R.id.web_view)
            wv?.clearView()
            super.onWebContentPrepared(webContent)
            wv?.reload()
        }
    }

    override val backgroundColor: String
        get() = "transparent"

    override val textColor: String
        get() = "white"

    companion object Factory {

        /**
         * Stores a background name of "transparent" and the inside-overlay scrollbar style as
         * arguments before returning the new fragment.
         */
        operator fun invoke(): PrivacyPolicyFragment {
            val args = Bundle()
            args.putString(
                "com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME",
                "transparent"
            )
            args.putInt(
                "com.allevan.android.goevent.extra.ARGS_WEBVIEW_SCROLLBAR_TYPE",
                View.SCROLLBARS_INSIDE_OVERLAY
            )

            val person = PrivacyPolicyFragment()
            person.arguments = args
            return person
        }
    }
}
