/*
 * Adapts one VendorItem into nullable display values (image URL, formatted price and title), read
 * from the item on each access.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.VendorItem

data class OrderingItemViewData(private val vendorItem: VendorItem) {

    val image: String?
        get() = vendorItem.getImageUrl()
    val price: String?
        get() = vendorItem.price?.format()
    val title: String?
        get() = vendorItem.title
}
