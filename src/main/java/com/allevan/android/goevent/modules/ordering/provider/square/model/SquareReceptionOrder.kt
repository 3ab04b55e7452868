/*
 * Wrapper holding a single nullable Order as its only field.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class SquareReceptionOrder(
        val order: Order?
)
