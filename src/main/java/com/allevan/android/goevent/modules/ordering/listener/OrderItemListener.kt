/*
 * Abstract callback that hands a selected OrderItem to its implementer.
 */
package com.allevan.android.goevent.modules.ordering.listener

import com.allevan.android.goevent.modules.ordering.model.OrderItem

abstract class OrderItemListener {
    abstract fun onItemSelected(orderItem: OrderItem)
}
