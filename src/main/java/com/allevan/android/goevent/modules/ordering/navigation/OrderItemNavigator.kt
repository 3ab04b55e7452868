/*
 * Exposes two OrderingNavigator calls: opening an order item's detail and opening the confirmation
 * fragment, whose bundle passes through unchanged and may be null.
 */
package com.allevan.android.goevent.modules.ordering.navigation

import android.os.Bundle
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.modules.ordering.model.OrderItem

class OrderItemNavigator(private val navigator: OrderingNavigator) {

    fun openOrderItem(currentFragment: BaseFragment, item: OrderItem) {
        navigator.openOrderItem(currentFragment, item)
    }

    fun openConfirmation(currentFragment: BaseFragment, bundle: Bundle?) {
        navigator.openConfirmation(currentFragment, bundle)
    }
}
