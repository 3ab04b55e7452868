/*
 * Presents an active order for display, reading each value from the Order on access and resolving
 * the vendor name through the vendor cache.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem

data class OrderActiveViewData(private val orderHistoryItem: Order) {

    val relativeDate: String
        get() = orderHistoryItem.relativeDate

    /**
     * Joins each item as "quantity x title", with a comma after all but the last; for 2 Soda and 1
     * Fries this gives "2x Soda, 1x Fries " with a trailing space, and an empty list gives "".
     */
    val itemsText: String
        get() = orderHistoryItem.itemsList.fold(initial = "") { acc: String, item: OrderItem ->
            acc + if (item == orderHistoryItem.itemsList.last()) {
                "${item.quantity}x ${item.title} "
            } else {
                "${item.quantity}x ${item.title}, "
            }
        }

    val totalText: String?
        get() = orderHistoryItem.totalPrice?.format()

    val status: String?
        get() = orderHistoryItem.status

    val vendorName: String?
        get() = Ordering.VendorCache.getVendor(orderHistoryItem.vendorId)?.title
}
