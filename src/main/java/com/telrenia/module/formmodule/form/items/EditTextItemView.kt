/*
 * Text input bound to a text form item. applyTemplate sets the hint, hint colour, text style and
 * background, falling back to a default hint resource and to the hint colour read at construction.
 * setTextAndMoveCursor writes a value only when it differs from what is shown, and attachListener
 * replaces all watchers with the stored listener.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.TextView
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.formmodule.form.WatchableEditText
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.formmodule.form.types.PTTextItemTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.PTMediaTarget
import com.telrenia.module.ptcore.models.PTText

/**
 * An item for binding a [PTFormItem.Text].
 */
class EditTextItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WatchableEditText(context, attrs, defStyleAttr) {

    var listener: TextWatcher? = null

    private val hint: PTText = PTText.Res(R.string.default_hint)

    /**
     * Read once at construction, so a template without hintColor can restore the view's original
     * hint colour.
     */
    private val defaultHintColor: Int = this.hintTextColors.defaultColor

    fun resetState() {
        clearWatchers()
    }

    /**
     * Sets the keyboard input type matching the kind of text expected.
     */
    fun setInputKind(type: PTFormItem.Text.InputType) {
        val inputType = when (type) {
            PTFormItem.Text.InputType.GENERIC_TEXT -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            PTFormItem.Text.InputType.NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            PTFormItem.Text.InputType.PHONE -> InputType.TYPE_CLASS_PHONE
            PTFormItem.Text.InputType.NUMBER -> InputType.TYPE_CLASS_NUMBER
        }
        // setRawInputType changes the keyboard class and flags without changing the text
        // transformation.
        setRawInputType(inputType)
    }

    fun applyTemplate(style: PTTextItemTemplate?) {
        val hintText = style?.text?.text?.getText() ?: hint.getText()
        setHint(hintText)

        val hintColor = style?.hintColor ?: defaultHintColor
        setHintTextColor(hintColor)

        style?.text?.applyTo(this, ignoreText = true)

        // With no background image the background is cleared, so one from an earlier template does
        // not remain.
        val bg = style?.background
        if (bg != null) {
            PTCore.core.mediaLoader().load(bg, PTMediaTarget.MatchView(this)).asDrawable().get({ drawable ->
                setBackground(drawable)
            })
        } else {
            background = null
        }
    }

    private fun setTextIfChanged(textView: TextView, text: CharSequence?): Boolean {
        return if (isTextChanged(text, textView.getText())) {
            textView.setText(text)
            true
        } else false
    }

    /**
     * Identical references count as unchanged, exactly one null counts as changed, and different
     * lengths count as changed. Otherwise characters are compared in order, e.g. "abc" against
     * "abd" differ at index 2 and return true.
     */
    private fun isTextChanged(str1: CharSequence?, str2: CharSequence?): Boolean {
        if (str1 === str2) {
            return false
        } else if (str1 == null || str2 == null) {
            return true
        }
        val length = str1.length
        if (length != str2.length) {
            return true
        }
        if (str1 is Spanned) {
            // Spanned text is compared as a whole.
            return str1 != str2
        }
        for (i in 0 until length) {
            if (str1[i] != str2[i]) {
                return true
            }
        }
        return false
    }

    fun setTextAndMoveCursor(text: CharSequence?) {
        // Skipping an equal value leaves the user's cursor where it is; after a real change the
        // cursor moves to the end.
        if (setTextIfChanged(this, text)) {
            setSelection(length())
        }
    }

    fun attachListener() {
        // Clearing first keeps the listener from being registered more than once across repeated
        // calls.
        clearWatchers()
        addTextChangedListener(listener)
    }
}
