/*
 * Shows TagManager.Tag rows inflated from details_tag_item, binding each tag as variable 20.
 * ShowsAdapter attaches a new, empty instance to each nested list it binds.
 */
package com.allevan.android.goevent.modules.base.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.android.goevent.goframework.manager.TagManager
import fm.golive.copenhellf6afdf3d.R

/**
 * Adapter class to be used with the RecyclerView for tags
 */
class TagsAdapter(items: List<TagManager.Tag>? = null): BaseListAdapter<TagManager.Tag>(items) {

    /**
     * Counting and binding read this list. Null means 0 rows, and setItems replaces it without
     * notifying the RecyclerView.
     */
    private var items: List<TagManager.Tag>? = items

    override fun getItemCount(): Int {
        return getItems()?.size ?: 0
    }

    override fun setItems(items: List<TagManager.Tag>?) {
        this.items = items
    }

    fun getItems() = items

    override fun onBindViewHolder(holder: BindingViewHolder,
                                  position: Int) {
        // An out-of-range position binds null rather than throwing.
        holder.getBinding().setVariable(20, getItems()?.getOrNull(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BindingViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), R.layout.details_tag_item, parent, false)
        return BindingViewHolder(binding)
    }
}
