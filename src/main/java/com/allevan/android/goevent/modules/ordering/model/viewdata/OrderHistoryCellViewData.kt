/*
 * Prepares one order history row. Item, total, status and date texts are read from the Order on
 * each access, and the vendor name comes from the vendor cache.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.goframework.manager.getLocalString2
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import java.util.Locale

data class OrderHistoryCellViewData(private val orderHistoryItem: Order) {

    val order: Order
        get() = orderHistoryItem

    /**
     * For items 1 Burger and 3 Cola this yields "1x Burger, 3x Cola ", and it yields "" when the
     * order has no items.
     */
    val itemsText: String
        get() = order.itemsList.fold(initial = "") { acc: String, item: OrderItem ->
            acc + if (item == order.itemsList.last()) {
                "${item.quantity}x ${item.title} "
            } else {
                "${item.quantity}x ${item.title}, "
            }
        }

    /**
     * Uppercases local string 250056 using the default locale, then appends a space and the order
     * id.
     */
    val headerText: String
        get() = "${
            250056.getLocalString2().uppercase(Locale.getDefault())
        } ${orderHistoryItem.orderId}"

    val totalText: String?
        get() = orderHistoryItem.totalPrice?.format()

    val status: String?
        get() = orderHistoryItem.status

    val relativeDate: String
        get() = orderHistoryItem.relativeDate

    val vendorName: String?
        get() = Ordering.VendorCache.getVendor(order.vendorId)?.title

}
