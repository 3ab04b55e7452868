/*
 * Abstract callback that hands a selected Order to its implementer.
 */
package com.allevan.android.goevent.modules.ordering.listener

import com.allevan.android.goevent.modules.ordering.model.Order

abstract class OrderListener {
    abstract fun onOrderSelected(order: Order)
}
