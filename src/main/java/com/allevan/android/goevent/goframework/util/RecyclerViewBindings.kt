/*
 * Hands a bound list to the RecyclerView's BaseListAdapter and then redraws every row; a view
 * whose adapter is of another type, or that has none, is left unchanged.
 */
package com.allevan.android.goevent.goframework.util

import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.modules.base.adapters.BaseListAdapter

/**
 * Data-binding adapters of lists: hand the items to the list's adapter.
 */
object RecyclerViewBindings {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun setItems(recyclerView: RecyclerView, items: List<*>?) {
        (recyclerView.adapter as? BaseListAdapter<Any?>)?.let {
            // Generics are erased, so this cast cannot fail at runtime, and a null list is passed
            // on as null.
            it.setItems(items as List<Any?>?)
            it.notifyDataSetChanged()
        }
    }

    @JvmStatic
    fun bindItems(recyclerView: RecyclerView, items: List<*>?) = setItems(recyclerView, items)
}
