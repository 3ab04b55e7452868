/*
 * Displays the items of the one vendor passed in the fragment arguments under VENDOR_ARG. onCreate
 * sets up the navigator and reads the vendor. onCreateView creates an adapter for that vendor and
 * binds its items as a list, and onViewCreated places the bound root through setContent. Selecting
 * an item opens its detail screen through the navigator. The menu bar shows the vendor's title and
 * is refreshed on view creation, activation and resume.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.databinding.RecyclerListBinding
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.modules.ordering.adapter.OrderItemAdapter
import com.allevan.android.goevent.modules.ordering.listener.VendorItemListener
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData
import com.allevan.android.goevent.modules.ordering.navigation.VendorItemNavigator
import fm.golive.copenhellf6afdf3d.R

/**
 * Shows the list of items of an Ordering Vendor.
 */
class OrderingVendorItemsFragment : OrderingFooterFragment() {
    /**
     * Assigned in onCreateView; every later use goes through safe calls.
     */
    private var binding: RecyclerListBinding? = null
    private var adapter: OrderItemAdapter? = null
    private lateinit var coordinator: VendorItemNavigator

    /**
     * Stays null if the argument is missing, in which case no adapter is created and no items are
     * bound.
     */
    private var vendor: Vendor? = null
    private val itemListener: VendorItemListener = object : VendorItemListener() {
        override fun onVendorItemSelected(vendorItem: VendorItem, vendor: Vendor) {
            coordinator.openVendorItem(this@OrderingVendorItemsFragment, vendor, vendorItem)
        }
    }

    /**
     * Uses "unknown_vendor" as the id when no vendor is set.
     */
    override fun getViewMetric(): MetricsEvent =
        MetricsEvent.OrderingMetrics.createVendorItemListScreenView(vendor?.id ?: "unknown_vendor")

    // region Life Cycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coordinator = VendorItemNavigator(navigator)
        // The vendor is read from the arguments only while it is unset, so a vendor that is
        // already held is kept.
        if (vendor == null) vendor = arguments?.getParcelable(VENDOR_ARG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The superclass view is returned, and the binding root is added into it later by
        // setContent.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.ordering_vendor_items_view, container, false)

        vendor?.let { adapter = OrderItemAdapter(listener = itemListener, vendor = it) }

        binding?.let {
            it.recyclerView?.apply {
                // The qualified this points at the fragment's adapter field rather than the
                // RecyclerView's own adapter property.
                adapter = this@OrderingVendorItemsFragment.adapter
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                setHasFixedSize(false)
                isNestedScrollingEnabled = false
            }
        }

        // The vendor's item map values become the bound list; this is skipped when the vendor or
        // its items are null.
        vendor?.items?.values?.toList()?.let { list -> binding?.setViewData(OrderingVendorItemsViewData(list)) }

        updateMenuBar()
        return view
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()
        updateMenuBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            setContent(it.root)
        }
    }

    // endregion Life Cycle

    // region Methods

    private fun updateMenuBar() {
        // INVISIBLE hides the right button but keeps its space. The title falls back to an empty
        // string when there is no vendor.
        activity?.let { activity ->
            menuBar?.getRightButtonView()?.visibility  = View.INVISIBLE
            menuBar?.setCenteredHeaderText(activity, vendor?.title ?: "")
        }
    }

    // endregion Methods

    companion object {
        /**
         * Key under which callers place the parcelable Vendor in the arguments.
         */
        const val VENDOR_ARG = "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR"
    }
}
