/*
 * The parsed ticket list reply, which ShowclixMapper turns into Ticket objects.
 */
package com.allevan.android.goevent.goframework.showclix.api

data class ShowclixTicketResponse(
    val tickets : List<ShowclixTicket>
)
