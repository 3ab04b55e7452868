/*
 * Maps a raw font description to a PTTextStyle, falling back to black when the color is missing or
 * unparseable, and to NORMAL when neither style flag is true.
 */
package com.telrenia.module.ptcore.api.types.raw

import android.graphics.Color
import android.graphics.Typeface
import com.telrenia.module.ptcore.models.PTTextStyle
import com.telrenia.module.ptcore.models.toPTText
import java.math.BigDecimal

data class Font (val typeFace: String? = null,
                 val color: String? = null,
                 val pointSize: BigDecimal? = null,
                 val isBold: Boolean? = null,
                 val isItalic: Boolean? = null){

    fun toPTTextStyle(defaultText: String? = null) : PTTextStyle {
        val colorInt = this.color?.toColor() ?: Color.BLACK

        // This is null when no size is given; BigDecimal 12.5 becomes 12.5f.
        val fontSize = this.pointSize?.toFloat()

        // Null flags count as false, so isBold=true with isItalic=null gives BOLD.
        val styleInt = when {
            this.isBold == true -> when {
                this.isItalic == true -> {
                    // Both bold and italic
                    Typeface.BOLD_ITALIC
                }
                else -> {
                    // Only bold
                    Typeface.BOLD
                }
            }
            this.isItalic == true -> {
                // Only italic
                Typeface.ITALIC
            }
            else -> {
                // Default style (neither bold nor italic)
                Typeface.NORMAL
            }
        }

        // The text comes only from defaultText, so a style built without it carries no text.
        return PTTextStyle(
            defaultText?.toPTText(),
            colorInt,
            fontSize,
            this.typeFace,
            styleInt)

    }
}
