/*
 * Order request body: idempotency key, optional line items and taxes, required fulfillments list.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class SquareOrder(
        val idempotency_key: String?,
        val line_items: List<LineItem>?,
        val taxes: List<Tax>?,
        val fulfillments: List<OrderFulfillment>
)
