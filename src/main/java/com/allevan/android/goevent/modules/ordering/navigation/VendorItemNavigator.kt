/*
 * Forwards opening a vendor item's detail to OrderingNavigator, which pushes the detail fragment
 * with both the item and its vendor as arguments.
 */
package com.allevan.android.goevent.modules.ordering.navigation

import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem

class VendorItemNavigator(private val navigator: OrderingNavigator) {

    fun openVendorItem(currentFragment: BaseFragment, vendor: Vendor, vendorItem: VendorItem) {
        navigator.openVendorItem(currentFragment, vendor, vendorItem)
    }
}
