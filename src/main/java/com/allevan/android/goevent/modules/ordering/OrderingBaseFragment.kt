/*
 * Base class for the ordering screens. It shares the Ordering.OrderBasket and Ordering.VendorCache
 * objects with subclasses. In onCreate it builds the basket persistence and takes the navigator
 * from the host activity.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.modules.ordering.navigation.OrderingNavigator
import com.allevan.android.goevent.root.mobile.MainMobileActivity

abstract class OrderingBaseFragment : BaseFragment() {
    protected val orderingSettings = Ordering.OrderBasket
    protected val orderingCart = Ordering.VendorCache
    protected var basketPersistence: Ordering.BasketPersistence? = null
    protected lateinit var navigator: OrderingNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When context is null, basketPersistence stays null.
        context?.let {
            basketPersistence = Ordering.BasketPersistence.from(it)
        }
        // The host must be a MainMobileActivity or this cast throws, and subclasses can use
        // navigator only after this onCreate has run.
        navigator = (activity as MainMobileActivity).orderingNavigation
    }
}
