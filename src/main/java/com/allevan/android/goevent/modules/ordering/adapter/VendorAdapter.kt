/*
 * Lists vendors in a RecyclerView, inflating the vendor cell for each row through data binding.
 * Each bind sets the row's view data and two separate listeners, both optional and shared by every
 * row. setItems swaps the held list without notifying, and getItemCount reads that list, with null
 * counting as zero.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.modules.base.adapters.BaseListAdapter
import com.allevan.android.goevent.modules.base.adapters.BindingViewHolder
import com.allevan.android.goevent.modules.ordering.listener.VendorListener
import com.allevan.android.goevent.modules.ordering.listener.VendorTapListener
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorViewData
import fm.golive.copenhellf6afdf3d.R

class VendorAdapter(
    private var items: List<OrderingVendorViewData>? = null,
    private val listener: VendorListener? = null,
    private val secondaryListener: VendorTapListener? = null
) : BaseListAdapter<OrderingVendorViewData>(items) {

    override fun setItems(items: List<OrderingVendorViewData>?) {
        this.items = items
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Variable ids come from the generated data binding BR class
        val binding = holder.getBinding()
        // A null list or an out-of-range position binds null rather than throwing.
        binding.setVariable(
            43,
            items?.getOrNull(position)
        )
        binding.setVariable(34, listener)
        // When no secondaryListener was passed, the constructor default leaves it null and null is
        // what gets bound.
        binding.setVariable(42, secondaryListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return BindingViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.ordering_vendor_cell,
                parent,
                false
            )
        )
    }
}
