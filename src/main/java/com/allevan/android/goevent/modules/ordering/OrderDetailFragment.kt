/*
 * Shows the details of one past order. onCreate wraps the base fragment's navigator in a
 * VendorNavigator and takes the Order from the arguments under "ORDER_BUNDLE_KEY". onCreateView
 * then binds the summary and item view data built from that order, sets up the item list, and
 * makes the header open the vendor's location. The order must be set before the view is built,
 * because both onCreateView and the title text read it. The menu bar title is set when the view is
 * built and set again on resume and whenever the fragment becomes active.
 */
package com.allevan.android.goevent.modules.ordering

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.databinding.OrderSummaryBinding
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.widget.recycler.CellDividerDecoration
import com.allevan.android.goevent.modules.ordering.adapter.OrderHistoryDetailAdapter
import com.allevan.android.goevent.modules.ordering.listener.OrderShareHelper
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.viewdata.CartViewData
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderItemsViewData
import com.allevan.android.goevent.modules.ordering.navigation.VendorNavigator
import fm.golive.copenhellf6afdf3d.R

@SuppressLint("SetTextI18n", "NewApi", "ClickableViewAccessibility")
class OrderDetailFragment : OrderingBaseFragment() {
	/**
	 * Set only from the fragment arguments in onCreate; reading it before that assignment throws,
	 * because it is lateinit.
	 */
	private lateinit var order: Order
	private lateinit var detailBinding: OrderSummaryBinding
	private lateinit var coordinator: VendorNavigator

	init {
		ArrayList<Any>()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// onVendorClicked uses this wrapper around the base navigator to open a vendor's location.
		this.coordinator = VendorNavigator(this.navigator)
		arguments?.apply {
			getParcelable<Order>("ORDER_BUNDLE_KEY")?.apply { order = this }
		}
	}

	/**
	 * vendor is null when the cart has no vendor for the order's vendorId, and then the tap does
	 * nothing.
	 */
	private fun onVendorClicked(vendor: Vendor?, @Suppress("UNUSED_PARAMETER") view: View) {
		vendor?.apply {
			coordinator.openVendorLocation(this)
		}
	}

	/**
	 * Hides the right button and puts a new TextView in the center, reading the text with id
	 * 250041, a space, then the order id. For example, with order id 1234 it reads "<text> 1234".
	 * Nothing happens when there is no menu bar.
	 */
	private fun updateMenuTitle() {
		menuBar?.apply {
			this.getRightButtonView()?.visibility = View.INVISIBLE
			this.setCenterView(TextView(this@OrderDetailFragment.context).apply {
				text = "${TextManager.getInstance(context).getText(250041)} ${order.orderId}"
				// API 23 added the single-argument setTextAppearance; older versions need the
				// overload that takes a Context.
				if (Build.VERSION.SDK_INT >= 23) {
					setTextAppearance(R.style.FontTextReading_Bold)
				} else {
					setTextAppearance(context, R.style.FontTextReading_Bold)
				}
				setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
			})
		}
	}

	override fun getViewMetric(): MetricsEvent {
		return MetricsEvent.OrderingMetrics.createOrderDetailsScreenView()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// attachToRoot is false because the returned root is attached by the fragment framework,
		// not here.
		detailBinding = DataBindingUtil.inflate(inflater, R.layout.ordering_order_detail_layout, container, false)
		detailBinding.recyclerView.apply {
			adapter = OrderHistoryDetailAdapter()
			layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
			setHasFixedSize(false)
			addItemDecoration(CellDividerDecoration(this.context))
		}
		// Looked up once here; the header click listener keeps this value, so vendor changes made
		// to the cart later are not seen.
		val vendor = orderingCart.getVendor(order.vendorId)

		detailBinding.setOrderSummaryData(CartViewData(order))
        detailBinding.totalSummaryLayout.setOrderItemData(OrderItemsViewData(order))
        detailBinding.totalSummaryLayout.setOrderListener(OrderShareHelper(this))

		// If the layout has no header_layout view, no click handler is set.
		detailBinding.root.findViewById<View>(R.id.header_layout)?.apply {
			setOnClickListener { onVendorClicked(vendor, it) }
		}
		updateMenuTitle()

		return detailBinding.root
	}

	override fun onResume() {
		super.onResume()
		this.updateMenuTitle()
	}

	override fun onFragmentActive() {
		super.onFragmentActive()
		this.updateMenuTitle()
	}
}
