/*
 * Forwards opening an order's detail to OrderingNavigator, so its holder gets only that one call.
 */
package com.allevan.android.goevent.modules.ordering.navigation

import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.modules.ordering.model.Order

class OrderDetailNavigator(private val navigator: OrderingNavigator) {

    fun openOrderDetail(currentFragment: BaseFragment, order: Order) {
        navigator.openOrderDetail(currentFragment, order)
    }
}
