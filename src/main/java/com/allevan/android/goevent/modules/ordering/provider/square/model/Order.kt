/*
 * Carries only a nullable order id, and models no other order fields.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class Order(
    val id: String?,
)
