/*
 * Spinner backed by one adapter, created with a default prompt string and refilled from a dropdown
 * form item on each bind. The selection listener is kept in a field and attached only at the end
 * of bindFormItem or through restoreListener.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.Spinner
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.formmodule.form.types.PTDropdownItemTemplate
import com.telrenia.module.formmodule.form.types.PTFormItem

/**
 * An item for binding a [PTFormItem.Dropdown].
 */
class DropDownItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Spinner(context, attrs, defStyleAttr) {

    var listener: AdapterView.OnItemSelectedListener? = null

    private val adapter: DropdownItemAdapter = DropdownItemAdapter(context, context.getString(R.string.default_prompt))

    init {
        setAdapter(adapter)
        setSelection(0, false)
    }

    /**
     * Binds the options and the selected value of [formItem] to the view.
     */
    fun bindFormItem(formItem: PTFormItem.Dropdown) {
        // Detached while the options and selection are replaced, then reattached from the stored
        // field at the end.
        onItemSelectedListener = null

        adapter.clear()
        adapter.addAll(formItem.options)
        val position = adapter.getPosition(formItem.formItemValue.answer)
        // An answer that is not among the options gives -1, so both the spinner and the adapter
        // fall back to position 0.
        if (position == -1) {
            setSelection(0)
            adapter.setSelectedPosition(0)
        } else {
            setSelection(position)
            adapter.setSelectedPosition(position)
        }

        onItemSelectedListener = listener
    }

    fun setPromptText(prompt: CharSequence?) {
        // A null prompt leaves the adapter's current text unchanged.
        if (prompt != null) {
            adapter.setCurrentText(prompt.toString())
        }
    }

    fun applyTemplate(style: PTDropdownItemTemplate?) {
        adapter.setTemplate(style)
    }

    fun restoreListener() {
        onItemSelectedListener = listener
    }
}
