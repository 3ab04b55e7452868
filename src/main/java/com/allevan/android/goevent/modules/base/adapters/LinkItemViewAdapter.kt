/*
 * Binds DetailListEntry rows the same way as LinkItemAdapter, with the entry as variable 17 and
 * the listener as 18, but inflates details_link_item_view instead.
 */
package com.allevan.android.goevent.modules.base.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.android.goevent.goframework.model.DetailListEntry
import com.allevan.android.goevent.modules.base.schedule.listener.ItemListener
import fm.golive.copenhellf6afdf3d.R

/**
 * Adapter class to be used with the RecyclerView for links
 */
class LinkItemViewAdapter(items: List<DetailListEntry>? = null, listener: ItemListener? = null): BaseListAdapter<DetailListEntry>(items) {

    /**
     * A null list counts as 0 rows. setItems replaces this list without notifying, so the caller
     * must trigger a refresh.
     */
    private var items: List<DetailListEntry>? = items
    /**
     * The same listener, possibly null, goes to every row.
     */
    private var listener: ItemListener? = listener

    override fun getItemCount(): Int {
        return getItems()?.size ?: 0
    }

    override fun setItems(items: List<DetailListEntry>?) {
        this.items = items
    }

    fun getItems() = items

    override fun onBindViewHolder(holder: BindingViewHolder,
                                  position: Int) {
        // getOrNull turns a bad position or a null list into a null binding value rather than an
        // exception.
        holder.getBinding().setVariable(17, getItems()?.getOrNull(position))
        holder.getBinding().setVariable(18, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BindingViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), R.layout.details_link_item_view, parent, false)
        return BindingViewHolder(binding)
    }
}
