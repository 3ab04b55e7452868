/*
 * Backs a spinner whose entry 0 always holds the current or default text and whose later entries
 * hold the choices, and styles each row from an optional dropdown template. The setters for text,
 * selection and template change state and then call notifyDataSetChanged, so the closed view and
 * the drop-down rows are rebuilt. Both view methods go through applyItemStyle, which compares the
 * row position with selectedPosition to choose a text style and loads the template background
 * through the core media loader.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.telrenia.module.formmodule.form.types.PTDropdownItemTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.PTMediaTarget

/**
 * items is the list the ArrayAdapter itself reads, so setCurrentText and clear write to it
 * directly and the change shows once notifyDataSetChanged runs.
 */
internal class DropdownItemAdapter(context: Context, private val defaultText: String, private val items: MutableList<String> = mutableListOf()) : ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items) {
    private var template: PTDropdownItemTemplate? = null
    private var selectedPosition: Int = 0
    private var currentText: String = defaultText

    init {
        // The first entry always holds the current (or default) text
        add(defaultText)
    }

    fun setCurrentText(text: String?) {
        currentText = text ?: defaultText
        // Index 0 always exists because init adds it and clear never removes it.
        items[0] = currentText
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // An unchanged position skips the refresh.
        if (selectedPosition != position) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * Removes entries from the end down to index 1 and keeps the text entry at 0. For example,
     * with 4 entries it removes indices 3, 2 and 1. With only the text entry it does nothing and
     * skips the refresh.
     */
    override fun clear() {
        if (items.size > 1) {
            for (i in (items.size-1) downTo 1) {
                items.removeAt(i)
            }
            notifyDataSetChanged()
        }
    }

    fun setTemplate(template: PTDropdownItemTemplate?) {
        this.template = template
        notifyDataSetChanged()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getDropDownView(position, convertView, parent).apply { this.applyItemStyle(position) }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getView(position, convertView, parent).apply { this.applyItemStyle(position) }
        return view
    }

    /**
     * The cast relies on the simple_spinner_item layout the adapter is built with. With no
     * template, the text style is left as it is.
     */
    private fun View.applyItemStyle(position: Int) {
        if (selectedPosition != position) {
            template?.title?.applyTo(this as TextView, true)
        } else {
            template?.selected?.applyTo(this as TextView, true)
        }

        val image = template?.background
        if (image != null) {
            val mediaLoader = PTCore.core.mediaLoader()
            mediaLoader.load(image, PTMediaTarget.MatchView(this))
                    .asDrawable()
                    .get({ background = it })
        } else {
            // Rows are recycled through convertView, so a missing template background must clear
            // any background left from an earlier row.
            background = null
        }
    }
}
