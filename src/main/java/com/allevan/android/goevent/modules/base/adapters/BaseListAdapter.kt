package com.allevan.android.goevent.modules.base.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Base Class for RecyclerView Adapters.
 * Defines and implements common behaviour.
 * Implementations are expected to define and implement getItemCount.
 */
abstract class BaseListAdapter<V> : RecyclerView.Adapter<BindingViewHolder> {

    private var items: List<V>? = null

    constructor(items: List<V>?) {
        this.items = items
    }

    /**
     * Only swaps the reference and does not notify, so callers must trigger the refresh
     * themselves.
     */
    open fun setItems(items: List<V>?) {
        this.items = items
    }

}
