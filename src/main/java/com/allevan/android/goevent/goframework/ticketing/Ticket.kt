/*
 * One ticket page: event title, optional QR content, and a voided flag.
 */
package com.allevan.android.goevent.goframework.ticketing

data class Ticket(
    val eventName: String,
    val qrCode: String?,
    val void: Boolean
)
