/*
 * Shows a list of Favorite2 entries, each inflated from detail_friend_item and bound through data
 * binding variable 10.
 */
package com.allevan.android.goevent.modules.base.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.android.goevent.goframework.model.Favorite2
import fm.golive.copenhellf6afdf3d.R

class FriendsAdapter(items: List<Favorite2>? = null): BaseListAdapter<Favorite2>(items) {

    /**
     * Counting and binding read this list, not the base class's copy. setItems replaces it without
     * notifying the RecyclerView, so callers must notify for the rows to update.
     */
    private var items: List<Favorite2>? = items

    override fun getItemCount(): Int {
        return getItems()?.size ?: 0
    }

    override fun setItems(items: List<Favorite2>?) {
        this.items = items
    }

    fun getItems() = items

    override fun onBindViewHolder(holder: BindingViewHolder,
                                  position: Int) {
        // getOrNull binds null rather than throwing when the position is past the end or the list
        // is null.
        holder.getBinding().setVariable(10, getItems()?.getOrNull(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BindingViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), R.layout.detail_friend_item, parent, false)
        return BindingViewHolder(binding)
    }
}
