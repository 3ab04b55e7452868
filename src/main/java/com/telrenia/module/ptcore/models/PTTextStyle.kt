/*
 * Bundles optional text, colour, size and an asset font, and applies them to a TextView; a null
 * text, colour or size leaves the view's current value as it is.
 */
package com.telrenia.module.ptcore.models

import android.graphics.Typeface
import android.os.Parcelable
import android.widget.TextView
import com.telrenia.module.ptcore.logging.warn
import kotlinx.parcelize.Parcelize

@Parcelize
class PTTextStyle(
    val text: PTText?,
    val textColor: Int?,
    val textSize: Float?,
    val font: String?,
    val style: Int = Typeface.NORMAL
) : Parcelable {
    @JvmOverloads
    fun applyTo(view: TextView, ignoreText: Boolean = false) {
        val context = view.context
        text?.let { if (!ignoreText) view.text = it.getText() }
        textColor?.let { view.setTextColor(it) }
        // A font that fails to load is logged and replaced by null, and the style is still applied
        // to the view.
        val typeface = try {
            Typeface.createFromAsset(context.assets, "fonts/$font")
        } catch (e: Exception) {
            warn(e)
            null
        }
        view.setTypeface(typeface, style)
        textSize?.let { view.textSize = it }
    }
}
