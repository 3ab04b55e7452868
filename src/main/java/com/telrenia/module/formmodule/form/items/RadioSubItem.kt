package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.RadioButton
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate

/**
 * A radio button bound to a single option of a multi-item form field.
 */
class RadioSubItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RadioButton(context, attrs, defStyleAttr) {

    /**
     * Goes through setOnCheckedChangeListener, so replacing this property also replaces the
     * button's listener.
     */
    var listener: CompoundButton.OnCheckedChangeListener? = null
        set(value) {
            field = value
            setOnCheckedChangeListener(value)
        }

    /**
     * The tag holds the option string, so a handler can identify the option from the view.
     */
    fun setOption(option: String) {
        tag = option
        text = option
    }

    fun setCheckedSilently(isSelected: Boolean) {
        val l = listener
        // The property setter also removes the button's listener, so the programmatic change does
        // not fire it.
        this.listener = null
        isChecked = isSelected
        this.listener = l
    }

    fun applyTemplate(template: PTMultiItemTemplate?) {
        applyStyle(template)
    }
}
