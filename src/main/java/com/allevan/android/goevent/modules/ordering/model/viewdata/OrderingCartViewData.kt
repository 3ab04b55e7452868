/*
 * Turns a cart's order items and tip into formatted price strings for display. Each getter sums
 * the items again through Ordering.PriceCalculator on every access, so nothing is cached. A null
 * sum makes every text getter fall back to null or an empty string.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import android.view.View
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.toConverted
import com.allevan.android.goevent.modules.ordering.model.toConvertedWithTip

data class OrderingCartViewData(private val orders: List<OrderItem>, private val tip: Float) {

    private val total: Money?
        get() = Ordering.PriceCalculator.sumOrderItemPrices(orders.asSequence())
    private val convertedTotal: Money?
        get() = total?.toConverted()
    val totalWithTip: String
        get() {
            // When total is null, the elvis returns an empty string from the getter before
            // calculateFinalPrice runs.
            return Ordering.PriceCalculator.calculateFinalPrice(total ?: return "", 0f, tip).total.format()
        }

    val items: List<OrderingCartItemViewData>
        get() = orders.map { OrderingCartItemViewData(it) }

    val totalText: String?
        get() = total?.format()

    val convertedTotalText: String
        get() = total?.toConverted()?.format() ?: ""

    val tipText: String
        get() = total?.copy()?.toConvertedWithTip(tip)?.format() ?: ""

    val visibility: Int
        get() = if (convertedTotal?.amount == 0) View.GONE else View.VISIBLE

}
