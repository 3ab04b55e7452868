/*
 * Builds the HTML for the credits page. A text entry gives the id of the credits content, and that
 * content is fetched and wrapped in a content div. It is then filled as a format template with the
 * app version, the build number, the device model, and the app name followed by the stored user
 * id. The result is null whenever the id, the content or the context is missing.
 */
package com.allevan.android.goevent.modules.editorial

import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.AppInfo
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.web.WebContentFragment

class CreditsHtmlFragment : WebContentFragment() {

    private fun getTextManager(): TextManager = TextManager.getInstance(context)

    // Text entry holding the id of the credits content
    private fun getCreditsId(): Int? {
        // A value that is not a number becomes null through toIntOrNull, which makes webContent
        // return null.
        val textId = getTextManager().getText(982735)
        return textId.toIntOrNull()
    }

    override val webContent: String?
        get() {
            val creditsId = getCreditsId()

            val contentHtml = creditsId?.let {
                getTextManager().getTextByType(it, 4, context)
            }

            // Missing or empty content returns null early, so an empty div is never produced.
            val content = contentHtml?.takeIf { it.isNotEmpty() }?.let {
                "<div id=\"content\">$it</div>"
            } ?: return null

            // The content is a format template filled with app and device details
            val filledContent = context?.let {
                val goEventName = AppInfo.appName(it)
                // If no user id is stored, "Unknown" is passed as the default.
                val guid = EncryptedSharedPreferences("goevent", it).getString(PreferenceKeys.gcUserIdKey(), "Unknown")

                // The template's specifiers are filled in order: version, build, model, then name
                // with id. The template must match these four arguments, or String.format throws.
                String.format(content,
                        AppInfo.appVersion(it),
                        AppInfo.buildNumber(it),
                        AppInfo.deviceModel(),
                        "$goEventName GC: $guid")
            }

            return filledContent
        }
}
