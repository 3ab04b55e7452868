/*
 * Base for ordering screens that host their content in a frame above a cart footer. The footer
 * shows the basket's total quantity and price and hides itself when the basket is empty. Tapping
 * it opens the cart with the current order through the navigator. Subclasses insert their content
 * with setContent once the view exists.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.databinding.OrderingCartBinding
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.navigation.OrderFooterNavigator
import fm.golive.copenhellf6afdf3d.R

abstract class OrderingFooterFragment : OrderingBaseFragment() {

    private lateinit var coordinator: OrderFooterNavigator

    // The cart summary is shown only while the order has items
    private val updateSummary = { order: Order? ->
        view?.findViewById<ConstraintLayout>(ViewIds.view_cart_layout)?.let {
            // A null order and an order with no items both hide the footer.
            if (order?.itemsList?.isNotEmpty() == true) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        view?.findViewById<AppCompatTextView>(ViewIds.item_quantity_textview)?.text =
            order?.totalQuantity.toString()

        view?.findViewById<AppCompatTextView>(ViewIds.cart_price_textview)?.text =
            order?.totalPrice?.format()
    }

    private fun handleCartClick(view: View) {
        openCart()
    }

    private fun handleOrderChanged(order: Order?) {
        updateSummary(order)
    }

    /**
     * Does nothing while the basket live data has no value yet. Subclasses may override what
     * opening the cart does.
     */
    open fun openCart() {
        val value = orderingSettings.getBasketLiveData().value ?: return
        coordinator.openOrderCart(this, value)
    }

    /**
     * Replaces any content already in the container. Before the view exists this call does
     * nothing.
     */
    fun setContent(contentView: View) {
        val container = view?.findViewById<FrameLayout>(ViewIds.ordering_fragment_container)
        container?.run {
            removeAllViews()
            addView(contentView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coordinator = OrderFooterNavigator(navigator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the layout root is not attached to or measured against the
        // container here.
        return DataBindingUtil.inflate<OrderingCartBinding>(
            inflater,
            R.layout.ordering_order_footer_layout,
            null, false
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.findViewById<ConstraintLayout>(ViewIds.view_cart_layout)?.setOnClickListener(::handleCartClick)

        this.view?.findViewById<AppCompatTextView>(ViewIds.view_cart_textview)?.text =
            TextManager.getInstance(context).getText(250016)

        // Fills the footer at once from the current basket value, then observes it for later
        // changes for as long as this fragment lives.
        updateSummary(orderingSettings.getBasketLiveData().value)
        orderingSettings.getBasketLiveData().observe(this, this::handleOrderChanged)
    }
}
