/*
 * Gives its holder the reset, pop, order detail, vendor location and contact email calls of
 * OrderingNavigator, each forwarded unchanged; resetToStart also selects the next tab, while
 * popToStart does not.
 */
package com.allevan.android.goevent.modules.ordering.navigation

import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.Vendor

class OrderingRouter(private val navigator: OrderingNavigator) {

    fun resetToStart(currentFragment: BaseFragment) {
        navigator.resetToStart(currentFragment)
    }

    fun openOrderDetail(currentFragment: BaseFragment, order: Order) {
        navigator.openOrderDetail(currentFragment, order)
    }

    fun openVendorLocation(vendor: Vendor) {
        navigator.openVendorLocation(vendor)
    }

    fun openContactEmail() {
        navigator.openContactEmail()
    }

    fun popToStart(currentFragment: BaseFragment) {
        navigator.popToStart(currentFragment)
    }
}
