/*
 * Turns an Order into display values for a cart screen. A final price is recomputed on every read
 * from the summed item prices and the order's tip percentage, and its base, tax, tip and total are
 * formatted as text. When the item sum is null, each of those price texts is null.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import android.view.View
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order

class CartViewData(private val order: Order) {

    /**
     * A getter, so every price property below repeats the full calculation, with 0f as the second
     * argument.
     */
    private val finalPrice
        get() = subtotal()?.let {
            Ordering.PriceCalculator.calculateFinalPrice(it, 0f, order.tipPercentage)
        }

    val items
        get() = order.itemsList.map { orderItem -> OrderHistoryItemViewData(orderItem, order.vendorId) }

    val subtotalText: String?
        get() = finalPrice?.base?.format()

    private fun subtotal(): Money? {
        return Ordering.PriceCalculator.sumOrderItemPrices(order.itemsList.asSequence())
    }

    val taxText: String?
        get() = finalPrice?.tax?.format()

    // Hidden only when the tax amount is exactly zero
    val taxVisibility: Int
        get() = finalPrice?.tax?.amount?.takeIf { it == 0 }?.let { View.GONE } ?: View.VISIBLE

    val tipText: String?
        get() = finalPrice?.tip?.format()

    /**
     * Falls back to a localized string when the vendor cache has no entry for this vendor or the
     * title is null.
     */
    val vendorTitleOrUnavailable: String?
        get() = Ordering.VendorCache.getVendor(order.vendorId)?.title
            ?: TextManager.getLocalString(250063)

    val totalText: String?
        get() = finalPrice?.total?.format()

}
