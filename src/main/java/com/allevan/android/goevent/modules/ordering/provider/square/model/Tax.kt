/*
 * Tax entry with a name and a percentage held as a string.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class Tax(
        val name: String?,
        val percentage: String?
)
