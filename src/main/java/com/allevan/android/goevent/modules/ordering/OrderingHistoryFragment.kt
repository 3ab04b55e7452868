/*
 * Shows the user's stored order history. onCreate reads a JSON list of orders from encrypted
 * preferences into `orders`, and onCreateView picks a layout from that list. With no orders, an
 * empty-state layout with a tinted icon is inflated. Otherwise a copy of the list is sorted newest
 * first, a leading active order is moved into a top panel, and the rest fill a RecyclerView. Taps
 * on list rows and on the top panel both reach the detail screen through the same navigator, and
 * the menu bar title is rebuilt on create-view, activation and resume.
 */
package com.allevan.android.goevent.modules.ordering

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.databinding.EmptyStateBaseBinding
import com.allevan.android.goevent.databinding.OrderingCartBindingBase
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.ordering.adapter.OrderHistoryAdapter
import com.allevan.android.goevent.modules.ordering.listener.OrderListener
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderActiveViewData
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryViewData
import com.allevan.android.goevent.modules.ordering.navigation.OrderDetailNavigator
import fm.golive.copenhellf6afdf3d.R

class OrderingHistoryFragment : OrderingBaseFragment() {

    /**
     * Built in onCreate from the base class navigator; the listener and click handlers below rely
     * on it being set before any view exists.
     */
    private lateinit var coordinator: OrderDetailNavigator

    private val orderListener = object : OrderListener() {
        override fun onOrderSelected(order: Order) {
            coordinator.openOrderDetail(this@OrderingHistoryFragment, order)
        }
    }

    /**
     * Stays empty when there is no context, no stored string, or the stored JSON parses to null.
     */
    private var orders: List<Order> = ArrayList()

    /**
     * The subclass keeps the generic List<Order> type, so Gson can recover the element type at
     * runtime despite erasure.
     */
    private class OrderTypeToken : TypeToken<List<Order>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        coordinator = OrderDetailNavigator(navigator)

        // load historical order data
        val orderListType = OrderTypeToken().type
        val gson = Gson()

        // Gson returns null for a null JSON string, so the `?.let` leaves `orders` unchanged when
        // nothing is stored.
        gson.fromJson<MutableList<Order>>(
            context
                ?.let { EncryptedSharedPreferences("goevent", it) }
                ?.getString(PreferenceKeys.orderingHistoryKey(), null),
            orderListType,
        )
            ?.let { orders = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val themeBag: ThemeDrawables = ThemeDrawables.getInstance(context)

        updateMenuBar()

        // Decided from the list loaded once in onCreate, so history written later does not show
        // until the fragment is created again.
        return if (this.orders.isEmpty()) {
            // inflate empty state layout
            DataBindingUtil.inflate<EmptyStateBaseBinding>(
                inflater,
                R.layout.ordering_order_view,
                container,
                false
            ).apply {
                iconImage.setColorFilter(
                    themeBag.getColorValue("text_hint"),
                    PorterDuff.Mode.MULTIPLY
                )
            }.root
        } else {
            // inflate history layout
            DataBindingUtil.inflate<OrderingCartBindingBase>(
                inflater,
                R.layout.ordering_order_history_layout, container, false
            ).apply {
                // Sorting and removing act on this copy, so `orders` stays whole for the next view
                // creation.
                val historyOrders = ArrayList<Order>().apply {
                    this.addAll(orders)
                }

                // newest orders first
                if (historyOrders.size > 1) {
                    // Arguments are swapped, giving descending order: dates 1, 3, 2 become 3, 2,
                    // 1. compareValues ranks null below non-null, so orders without a date end up
                    // last.
                    historyOrders.sortWith(Comparator<Order> { o1, o2 -> compareValues(o2.dateCreated, o1.dateCreated) })
                }

                // only apply active top view data on a current order
                if (historyOrders.isNotEmpty() && historyOrders.size >= 1 && historyOrders[0].status != null &&
                    historyOrders[0].status!! == Order.OrderStatus.ACTIVE.value
                ) {
                    // Only the newest order is checked. An active order that is not first stays in
                    // the list, and a first active order of three leaves two list rows.
                    val activeOrder = historyOrders[0]

                    historyOrders.removeAt(0)

                    setViewData(OrderActiveViewData(activeOrder))

                    this.mTopContainer.setOnClickListener {
                        coordinator.openOrderDetail(this@OrderingHistoryFragment, activeOrder)
                    }
                } else {

                    // With no leading active order, the top panel and its total and empty texts
                    // are hidden.
                    this.mTopContainer.visibility = View.GONE
                    this.mTotalText.visibility = View.GONE
                    this.mEmptyText.visibility = View.GONE
                }

                this.mBottomContainer.setOnClickListener {
                    // let the user pick an app to write to the contact address
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        // The mailto address comes from a localized text lookup.
                        data = Uri.parse("mailto:${TextManager.getInstance(context).getText(250054)}")
                    }

                    // A chooser is shown on every tap, with a localized title, instead of a
                    // default mail app.
                    startActivity(
                        Intent.createChooser(
                            intent,
                            TextManager.getInstance(context).getText(250064)
                        )
                    )
                }

                // Cells are built only from the orders left after the active one was removed.
                val viewData = OrderHistoryViewData(historyOrders)

                mItemsList.apply {
                    adapter = OrderHistoryAdapter(
                        viewData.cells,
                        orderListener
                    )

                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    setHasFixedSize(false)
                }
            }.root
        }
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()
        updateMenuBar()
    }
    
    /**
     * Replaces the center view with a new TextView on each call; does nothing while menuBar is
     * null.
     */
    private fun updateMenuBar() {


        menuBar?.apply {
            this.setCenterView(TextView(this@OrderingHistoryFragment.context).apply {
                text = TextManager.getInstance(context).getText(250025)
                // The single-argument setTextAppearance exists only from API 23, so older devices
                // use the deprecated context overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.setTextAppearance(R.style.FontTextReading_Bold)
                } else {
                    @Suppress("DEPRECATION")
                    this.setTextAppearance(context, R.style.FontTextReading_Bold)
                }
                setTextColor(ThemeDrawables.getInstance(context).getColorValue("button_text"))
            })
        }
    }
}
