package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.PTMediaTarget
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTText
import com.telrenia.module.ptcore.models.PTTextStyle

/**
 * An item that shows a simple text view caption. Only used internally.
 */

internal class CaptionViewItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    /**
     * Captured at construction, so a null style restores the text colour the view started with,
     * not the last one applied.
     */
    private val defaultStyle = PTTextStyle(PTText.EMPTY, currentTextColor, 12.0f, null)

    /**
     * Loads [bg] asynchronously and sets it as the background.
     */
    fun setBackgroundImage(bg: PTImage?) {
        // A null image leaves the current background as it is, unlike applyBackgroundColor(null),
        // which clears it.
        bg?.let {
            PTCore.core.mediaLoader().load(bg, PTMediaTarget.MatchView(this)).asDrawable().get({ drawable ->
                setBackground(drawable)
            })
        }
    }

    /**
     * Applies [color] as the background, or clears the background when it is null.
     */
    fun applyBackgroundColor(color: Int?) {
        if (color != null) {
            setBackgroundColor(color)
        } else {
            background = null
        }
    }

    /**
     * Applies the given [style], or the class default one when it is null.
     */
    fun applyStyle(style: PTTextStyle?) {
        if (style != null) {
            style.applyTo(this)
        } else {
            // The default style carries empty text, so applying it is not meant to replace the
            // caption.
            defaultStyle.applyTo(this)
        }
    }

    /**
     * Sets the caption text.
     */
    fun setCaption(caption: CharSequence?) {
        text = caption
    }
}
