/*
 * Names the recipient and the pickup time for an order fulfillment.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

/**
 * recipient is required, and schedule_type falls back to "ASAP" only when the constructor omits
 * it.
 */
data class OrderFulfillmentPickupDetails(
    val recipient: OrderFulfillmentRecipient,
    val pickup_at: String?,
    val schedule_type: String? = "ASAP",
)
