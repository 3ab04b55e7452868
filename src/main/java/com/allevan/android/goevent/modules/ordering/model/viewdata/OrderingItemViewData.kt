package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.VendorItem

data class OrderingItemViewData(private val vendorItem: VendorItem) {

    val name: String?
        get() = vendorItem.getImageUrl()
    val price: String?
        get() = vendorItem.price?.format()
    val description: String?
        get() = vendorItem.title
}
