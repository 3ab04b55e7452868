/*
 * One ticket entry as parsed from JSON, with void kept as a string.
 */
package com.allevan.android.goevent.goframework.showclix.api

data class ShowclixTicket(
    val name: String,
    val id: String,
    val void: String
)
