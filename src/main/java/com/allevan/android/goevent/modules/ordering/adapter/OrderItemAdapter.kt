/*
 * Lists the items of a single vendor, binding each row of the item cell layout with that vendor,
 * the row's view data and a shared listener. The vendor is required at construction and is the
 * same for every row, while the items and the listener may be null. setItems swaps the held list,
 * and getItemCount reads it, counting null as zero rows.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.modules.base.adapters.BaseListAdapter
import com.allevan.android.goevent.modules.base.adapters.BindingViewHolder
import com.allevan.android.goevent.modules.ordering.listener.VendorItemListener
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData
import fm.golive.copenhellf6afdf3d.R

class OrderItemAdapter(
    private var items: List<OrderingVendorItemViewData>? = null,
    private val listener: VendorItemListener? = null,
    private val vendor: Vendor
) : BaseListAdapter<OrderingVendorItemViewData>(items) {

    /**
     * Only the reference changes here; a RecyclerView refresh has to be triggered elsewhere for
     * new items to appear.
     */
    override fun setItems(items: List<OrderingVendorItemViewData>?) {
        this.items = items
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Variable ids come from the generated data binding BR class
        val binding = holder.getBinding()

        // Each id must match a variable declared in the inflated layout; for an id the layout
        // lacks, setVariable returns false and the value is dropped.
        binding.setVariable(33, vendor)
        binding.setVariable(
            38,
            items?.getOrNull(position)
        )
        binding.setVariable(36, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return BindingViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.ordering_item_cell,
                parent,
                false
            )
        )
    }
}
