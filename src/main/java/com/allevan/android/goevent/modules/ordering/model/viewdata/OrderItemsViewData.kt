package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.Order

/**
 * View data of the receipt part of an order screen: the order its share button hands to the share helper.
 */
data class OrderItemsViewData(val order: Order)
