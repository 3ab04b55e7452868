/*
 * Wraps the pickup details needed to fulfil an order.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

/**
 * type falls back to "PICKUP" only when the constructor is called without it, and pickup_details
 * is required.
 */
data class OrderFulfillment(
    val type: String? = "PICKUP",
    val pickup_details: OrderFulfillmentPickupDetails,
)
