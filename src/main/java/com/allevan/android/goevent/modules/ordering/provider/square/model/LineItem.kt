/*
 * Describes one order line by catalog object id, modifiers, quantity as text, base price and name.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class LineItem(
    val catalog_object_id: String?,
    val modifiers: List<Modifier>?,
    val quantity: String?,
    val base_price_money: SquareMoney?,
    val name: String?,
)
