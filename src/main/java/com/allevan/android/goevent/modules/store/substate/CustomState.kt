/*
 * Holds custom attribute values as a mutable string-to-string map and, when serialized, writes the
 * whole map into the caller's JSON object under the custom key, returning that same object.
 */
package com.allevan.android.goevent.modules.store.substate

import com.allevan.android.goevent.modules.store.add
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType

/**
 * Sub-state that keeps information about the user's custom attribute values.
 */
data class CustomState(
    val custom: MutableMap<String, String> = HashMap()
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        // The map goes through the store package's add helper, with the serialization context
        // passed along.
        jsonObject.add(SyncableStateKey.CUSTOM.value, custom, context)
        return jsonObject
    }

}
