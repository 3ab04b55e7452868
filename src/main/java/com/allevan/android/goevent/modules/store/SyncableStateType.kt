package com.allevan.android.goevent.modules.store

import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext

/**
 * A sub-state that is synced with the server: [isDirty] marks the changes not sent yet,
 * [serializeTo] writes its keys ([SyncableStateKey]) into the user-state document.
 */
abstract class SyncableStateType {

    /**
     * Transient fields are skipped by Gson, so the dirty flag is never saved or sent.
     */
    @Transient
    var isDirty: Boolean = false

    abstract fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject
}

/** Adds [value] under [property], serialized through [context]. */
fun JsonObject.add(property: String, value: Any?, context: JsonSerializationContext) = add(property, context.serialize(value))

fun RootState.clean()
{
    getSyncableStates().forEach { it.isDirty = false }
}

/**
 * Any new syncable sub-state must be listed here, or clean() and isDirty() will ignore it.
 */
fun RootState.getSyncableStates(): List<SyncableStateType> =
    listOf(infoState, favoritesState, optInsState, settingsState, ticketsState, customState)

fun RootState.isDirty(): Boolean
{
    return getSyncableStates().any { it.isDirty }
}
