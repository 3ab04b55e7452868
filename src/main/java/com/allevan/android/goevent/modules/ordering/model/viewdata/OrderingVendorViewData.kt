/*
 * Wraps a Vendor and re-exposes its id, title, coordinates and image URL through getters that read
 * the vendor on every access.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.Vendor

data class OrderingVendorViewData(val vendor: Vendor) {

    val id: String?
        get() = vendor.id
    val title: String?
        get() = vendor.title
    val latitude: Double?
        get() = vendor.latitude
    val longitude: Double?
        get() = vendor.longitude
    /**
     * Unlike the other getters, this goes through getImageUrlOrDefault instead of a plain vendor
     * property.
     */
    val imageUrl: String?
        get() = vendor.getImageUrlOrDefault()

}
