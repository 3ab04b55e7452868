/*
 * Provides font helpers: CSS @font-face rules for web content, a cache of font resources keyed by
 * id, and letter spacing for button text. The spacing is done by inserting scaled non-breaking
 * spaces between characters. setKerningText reads the scale from a dimension resource and hands it
 * to applyKerning.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ScaleXSpan
import android.util.SparseArray
import android.util.TypedValue
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import fm.golive.copenhellf6afdf3d.R

object AppFonts {
    private var boldFontFile: String? = null
    private var italicFontFile: String? = null
    private var regularFontFile: String? = null

    private val typefaceCache = SparseArray<Typeface>()

    /**
     * Returns an empty string unless all three file names are set. Otherwise each rule points at a
     * file under the app's assets fonts folder.
     */
    fun getFontFaceStyles(): String = if (boldFontFile == null || italicFontFile == null || regularFontFile == null) "" 
    else {
      "  @font-face {  font-family: AppFontBold;  src: url('file:///android_asset/fonts/$boldFontFile');  }" +
              "  @font-face {  font-family: AppFontItalic;  src: url('file:///android_asset/fonts/$italicFontFile');  }" +
              "  @font-face {  font-family: AppFontRegular;  src: url('file:///android_asset/fonts/$regularFontFile');  }"
    }

    /**
     * A lookup that throws NotFoundException returns null without caching anything, so a later
     * call tries the load again.
     */
    fun loadTypeface(context: Context, id: Int): Typeface? {
        var typeface: Typeface? = typefaceCache.get(id)
        if (typeface == null) {
            try {
                typeface = ResourcesCompat.getFont(context, id)
                typefaceCache.append(id, typeface)
            } catch (e: Resources.NotFoundException) {
                return null
            }
        }
        return typeface
    }

    fun setKerningText(text: CharSequence, button: Button?) {
        val typedValue = TypedValue()
        // Resolves the dimension to its raw float, which becomes the horizontal scale of each
        // inserted space.
        button?.context?.resources?.getValue(R.dimen.spotify_kerning, typedValue, true)
        button?.text = applyKerning(text, typedValue.float)
    }

    /**
     * Inserts from the end toward the start so earlier indices stay valid: "abc" becomes "ab c" at
     * i=2, then "a b c" at i=1, with each space scaled. A SpannableStringBuilder input is changed
     * in place and returned. Inputs shorter than two characters come back unchanged as a
     * SpannableString.
     */
    private fun applyKerning(sequence: CharSequence?, scaleX: Float): Spannable? {
        if(sequence == null) { return null }
        if(sequence.length < 2) { return if(sequence is SpannableString) sequence else SpannableString(sequence) }
        var spannable: Spannable? = sequence as? SpannableStringBuilder
        val builder = if(spannable != null) spannable as SpannableStringBuilder else {
            SpannableStringBuilder(sequence).also { spannable = it }
        }
        // Stops at 1, so no space is inserted before the first character.
        for (i in sequence.length - 1 downTo 1) {
            // Insert a fixed space
            builder.insert(i, "\u00A0")
            // And apply ScaleXSpan to make the fixed space the desired width
            builder.setSpan(ScaleXSpan(scaleX), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }
}
