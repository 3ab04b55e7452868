/*
 * Exposes an order's id, captured once at construction, and its vendor title, looked up in the
 * vendor cache on every access.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order

data class OrderConfirmationViewData(private val order: Order) {

    val orderId: String = order.orderId
    val vendorName: String?
        get() = Ordering.VendorCache.getVendor(order.vendorId)?.title
}
