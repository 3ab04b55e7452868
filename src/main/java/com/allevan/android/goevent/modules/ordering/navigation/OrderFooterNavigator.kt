/*
 * Forwards opening the cart for an order to OrderingNavigator, which starts OrderingCartFragment
 * from the given footer fragment.
 */
package com.allevan.android.goevent.modules.ordering.navigation

import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.modules.ordering.model.Order

class OrderFooterNavigator(private val navigator: OrderingNavigator) {

    fun openOrderCart(footerFragment: BaseFragment, order: Order) {
        navigator.openOrderCart(footerFragment, order)
    }
}
