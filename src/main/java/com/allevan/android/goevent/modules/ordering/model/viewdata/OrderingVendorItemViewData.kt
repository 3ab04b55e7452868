/*
 * Exposes one VendorItem's fields as nullable strings, reading the wrapped item on every access;
 * price is null whenever the item's price is null.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.VendorItem

data class OrderingVendorItemViewData(val item: VendorItem) {

    val name: String?
        get() = item.getImageUrl()
    val price: String?
        get() = item.price?.format()
    val subtitle: String?
        get() = item.subtitle
    val description: String?
        get() = item.title
}
