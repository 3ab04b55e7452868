/*
 * Converts a ShowClix ticket response into the app's tickets, one per entry.
 */
package com.allevan.android.goevent.goframework.showclix.api

import com.allevan.android.goevent.goframework.ticketing.Ticket

class ShowclixMapper {

    fun mapShowclixTicketResponseToTicket(response: ShowclixTicketResponse) : List<Ticket> {
        return response.tickets.map {
            // The ticket id becomes the QR code. Void is true only when its string equals "true",
            // ignoring case.
            Ticket(
                it.name,
                qrCode = it.id,
                void = it.void.toBoolean(),
            )
        }

    }
}
