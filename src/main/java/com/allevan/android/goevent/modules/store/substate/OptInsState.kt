/*
 * Keeps the opt-ins the user has made as a mutable set of integer IDs and writes that set into the
 * caller's JSON object under the opt-ins key.
 */
package com.allevan.android.goevent.modules.store.substate

import com.allevan.android.goevent.modules.store.add
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType

/**
 * Sub-state that keeps information about the opt-ins the user has made.
 */
data class OptInsState(
    val optIns: MutableSet<Int> = HashSet()
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        // Because the IDs are kept in a set, each opt-in ID appears at most once in what the
        // helper receives.
        jsonObject.add(SyncableStateKey.OPT_INS.value, optIns, context)
        return jsonObject
    }
}
