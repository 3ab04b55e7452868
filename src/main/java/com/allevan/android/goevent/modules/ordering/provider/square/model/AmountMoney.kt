/*
 * Holds an amount and a currency code, and either one may be null.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class AmountMoney(
    val amount: Int?,
    val currency: String?,
)
