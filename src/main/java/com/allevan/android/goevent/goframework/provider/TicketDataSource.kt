package com.allevan.android.goevent.goframework.provider

import com.allevan.android.goevent.goframework.ticketing.Ticket

/**
 * A source of the user's tickets (Showclix).
 */
interface TicketDataSource {

    /**
     * Loads the tickets and hands them to [completion] (possibly on a background thread).
     */
    fun loadTickets(completion: (tickets: List<Ticket>) -> Unit)

    /**
     * Forgets the stored tickets so that the next load fetches them again.
     */
    fun refresh()
}
