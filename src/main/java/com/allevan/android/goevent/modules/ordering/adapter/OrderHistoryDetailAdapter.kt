/*
 * Lists the items of one past order: each row inflates the detail item cell and binds only its
 * view data, with no listener, so the rows get no callbacks from this adapter. setItems swaps the
 * held list and getItemCount follows it, treating null as empty.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.android.goevent.modules.base.adapters.BaseListAdapter
import com.allevan.android.goevent.modules.base.adapters.BindingViewHolder
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryItemViewData
import fm.golive.copenhellf6afdf3d.R

class OrderHistoryDetailAdapter(
    private var items: List<OrderHistoryItemViewData>? = null
) : BaseListAdapter<OrderHistoryItemViewData>(items) {

    override fun setItems(items: List<OrderHistoryItemViewData>?) {
        this.items = items
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Variable id comes from the generated data binding BR class
        val binding = holder.getBinding()
        // A null list or an out-of-range position binds null here rather than throwing.
        binding.setVariable(
            23,
            items?.getOrNull(position)
        )
    }

    /**
     * attachToParent is false because the RecyclerView attaches each row itself; parent only
     * supplies layout parameters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        return DetailViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.ordering_order_history_detail_item_cell,
                parent,
                false
            )
        )
    }

    /**
     * Adds nothing to BindingViewHolder beyond giving this adapter's holders their own type.
     */
    inner class DetailViewHolder(binding: ViewDataBinding) : BindingViewHolder(binding)
}
