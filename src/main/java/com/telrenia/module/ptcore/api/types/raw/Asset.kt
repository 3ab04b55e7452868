/*
 * Turns a raw asset into image or media models, with URL taking precedence over color.
 */
package com.telrenia.module.ptcore.api.types.raw

import android.graphics.Color
import android.net.Uri
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia

data class Asset(
    val URL: String? = null,
    val color: String? = null
) {

    fun toPTImage(): PTImage? {
        return when {
            URL != null -> PTImage.FromUrl(URL)
            color != null -> {
                try {
                    // An unparseable color gives null instead of throwing.
                    PTImage.Color(Color.parseColor(color))
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
            else -> null
        }
    }

    fun toPTMedia(): PTMedia? {
        // This is a substring test, so "a.mp4?x=1" matches; anything else, including color-only
        // assets, is wrapped from toPTImage.
        return if (URL?.contains(".mp4") == true) {
            PTMedia(Uri.parse(URL))
        } else {
            toPTImage()?.let { PTMedia(it) }
        }
    }
}
