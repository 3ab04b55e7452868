package com.allevan.android.goevent.modules.ordering.provider.square.model

/**
 * All four fields accept null, and nothing here checks them.
 */
data class SquareTransaction(
        val idempotency_key: String?,
        val order_id: String?,
        val card_nonce: String?,
        val amount_money: AmountMoney?
)
