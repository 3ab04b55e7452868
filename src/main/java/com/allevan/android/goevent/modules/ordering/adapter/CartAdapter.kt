/*
 * Feeds a RecyclerView with cart rows, each inflated from the cart item layout through data
 * binding. Binding a row pushes three values into its layout: the shared item listener, that row's
 * view data, and the vendor of whichever order the basket holds at that moment. The list lives in
 * this class's own nullable field, which setItems swaps and getItemCount reads.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.allevan.android.goevent.modules.base.adapters.BaseListAdapter
import com.allevan.android.goevent.modules.base.adapters.BindingViewHolder
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.listener.OrderItemListener
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartItemViewData
import fm.golive.copenhellf6afdf3d.R

class CartAdapter(
    private var items: List<OrderingCartItemViewData>? = null,
    private val listener: OrderItemListener? = null
) : BaseListAdapter<OrderingCartItemViewData>(items) {

    /**
     * Only the reference is swapped and no notify call is made here, so rows already shown change
     * only when a refresh is triggered elsewhere.
     */
    override fun setItems(items: List<OrderingCartItemViewData>?) {
        this.items = items
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Variable ids come from the generated data binding BR class
        val binding = holder.getBinding()
        binding.setVariable(3, listener)
        binding.setVariable(
            4,
            items?.getOrNull(position)
        )
        // The basket value is read once per bind and not observed, so rows already on screen show
        // a basket change only when they are rebound.
        binding.setVariable(
            33,
            Ordering.VendorCache.getVendor((Ordering.OrderBasket.getBasketLiveData().value as Order?)?.vendorId)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        return CartViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.ordering_order_cart_item_cell,
                parent,
                false
            )
        )
    }

    inner class CartViewHolder(binding: ViewDataBinding) :
        BindingViewHolder(binding) {
        /**
         * The !! makes holder creation throw if the inflated layout has no view with this id.
         */
        val foreground: RelativeLayout = binding.root.findViewById<RelativeLayout>(R.id.view_foreground)!!
    }
}
