/*
 * Extends EditText to record each TextWatcher added to it, so that clearWatchers can detach all of
 * them at once without the caller holding the watcher references.
 */
package com.telrenia.module.formmodule.form

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class WatchableEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val watchers = mutableListOf<TextWatcher>()

    fun clearWatchers() {
        // Calls super directly so the overridden remove does not change the list while it is being
        // iterated.
        watchers.forEach { super.removeTextChangedListener(it) }
        watchers.clear()
    }

    /**
     * A null watcher is still handed to super but is never recorded.
     */
    override fun addTextChangedListener(watcher: TextWatcher?) {
        super.addTextChangedListener(watcher)
        watcher?.let {
            watchers.add(it)
        }
    }

    override fun removeTextChangedListener(watcher: TextWatcher?) {
        watcher?.let {
            watchers.remove(it)
        }
        super.removeTextChangedListener(watcher)
    }
}
