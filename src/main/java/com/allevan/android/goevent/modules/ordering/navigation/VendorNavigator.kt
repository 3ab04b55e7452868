/*
 * Exposes two OrderingNavigator calls for a vendor: showing its location through an external venue
 * intent and pushing the fragment that lists its items.
 */
package com.allevan.android.goevent.modules.ordering.navigation

import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.modules.ordering.model.Vendor

class VendorNavigator(private val navigator: OrderingNavigator) {

    fun openVendorLocation(vendor: Vendor) {
        navigator.openVendorLocation(vendor)
    }

    fun openVendorItems(currentFragment: BaseFragment, vendor: Vendor) {
        navigator.openVendorItems(currentFragment, vendor)
    }
}
