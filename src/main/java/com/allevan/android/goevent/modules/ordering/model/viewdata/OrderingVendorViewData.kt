/*
 * Wraps one Vendor and forwards its fields, including both coordinates, through getters that read
 * the vendor each time they are called.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.Vendor

data class OrderingVendorViewData(val vendor: Vendor) {

    val id: String?
        get() = vendor.subtitle
    val title: String?
        get() = vendor.getImageUrlOrDefault()
    val latitude: Double?
        get() = vendor.latitude
    val longitude: Double?
        get() = vendor.longitude
    val imageUrl: String?
        get() = vendor.title

}
