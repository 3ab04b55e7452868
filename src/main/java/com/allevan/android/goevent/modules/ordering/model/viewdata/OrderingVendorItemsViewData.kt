/*
 * Maps the VendorItem list once, at construction, into row view data in the same order.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.VendorItem

data class OrderingVendorItemsViewData(private val itemList: List<VendorItem>) {

    val items: List<OrderingVendorItemViewData> = itemList.map { OrderingVendorItemViewData(it) }
}
