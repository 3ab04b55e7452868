/*
 * Shows past orders in a RecyclerView: each row inflates the order history cell through data
 * binding and receives its own view data plus one listener shared by all rows. The list is kept in
 * this class's own nullable field, which setItems replaces without any notify call here.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.modules.base.adapters.BaseListAdapter
import com.allevan.android.goevent.modules.base.adapters.BindingViewHolder
import com.allevan.android.goevent.modules.ordering.listener.OrderListener
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryCellViewData
import fm.golive.copenhellf6afdf3d.R

class OrderHistoryAdapter(
    private var items: List<OrderHistoryCellViewData>?,
    private val listener: OrderListener?
) : BaseListAdapter<OrderHistoryCellViewData>(items) {

    override fun setItems(items: List<OrderHistoryCellViewData>?) {
        this.items = items
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Variable ids come from the generated data binding BR class
        val binding = holder.getBinding()
        // getOrNull binds null instead of throwing when the list is null or the position lies past
        // its end.
        binding.setVariable(
            23,
            items?.getOrNull(position)
        )
        binding.setVariable(21, listener)
    }

    /**
     * attachToParent is false because the RecyclerView adds each row itself; parent only supplies
     * layout parameters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return BindingViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.ordering_order_history_cell,
                parent,
                false
            )
        )
    }
}
