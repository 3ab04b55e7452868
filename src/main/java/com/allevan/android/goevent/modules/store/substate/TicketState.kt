/*
 * Holds the user's ticket names as a mutable set of strings and writes it into the caller's JSON
 * object under the ticket key, returning that object.
 */
package com.allevan.android.goevent.modules.store.substate

import com.allevan.android.goevent.modules.store.add
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType

/**
 * Duplicate ticket names collapse into one because the names are kept in a set.
 */
data class TicketState(
    val ticketNames: MutableSet<String> = HashSet()
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        jsonObject.add(SyncableStateKey.TICKET.value, ticketNames, context)
        return jsonObject
    }
}
