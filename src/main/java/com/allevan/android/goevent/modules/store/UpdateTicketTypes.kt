package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

/**
 * Replaces the set of the user's ticket names.
 */
data class UpdateTicketTypes(
    val ticketNames: Set<String>
) : Action
