/*
 * Builds the vendor list once, at construction: it drops inactive vendors, sorts the rest by title
 * and wraps each for display.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.Vendor

data class OrderingVendorsViewData(private val vendorsList: List<Vendor>) {
    val vendors: List<OrderingVendorViewData> = vendorsList
        .filter { it.isActive }
        .sortedWith(VendorNameComparator())
        .map { OrderingVendorViewData(it) }

    private class VendorNameComparator : Comparator<Vendor> {
        /**
         * compareValues puts a null title before any non-null one.
         */
        override fun compare(a: Vendor, b: Vendor): Int = compareValues(a.title, b.title)
    }
}
