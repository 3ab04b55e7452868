/*
 * Wraps a list of orders and maps each one to cell view data, rebuilt on every access.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.Order

data class OrderHistoryViewData(val orderList: List<Order>) {

    val cells: List<OrderHistoryCellViewData>
        get() = orderList.map { OrderHistoryCellViewData(it) }

}
