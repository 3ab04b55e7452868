/*
 * Holds only the recipient's display name, which may be null.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class OrderFulfillmentRecipient(
    val display_name: String?,
)
