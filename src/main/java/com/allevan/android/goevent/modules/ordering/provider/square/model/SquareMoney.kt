/*
 * Money value with an amount and currency code; the 0 default applies only to Kotlin constructor
 * calls.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class SquareMoney(val amount: Int? = 0, val currency: String?)
