/*
 * Tracks favorite artists, shows and events as three mutable sets of integer IDs and writes each
 * set into the caller's JSON object under its own key, returning the same object it was given.
 */
package com.allevan.android.goevent.modules.store.substate

import com.allevan.android.goevent.modules.store.add
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType

/**
 * Sub-state that keeps information about the user's favorites.
 */
data class FavoriteState(
    val favoriteArtists: MutableSet<Int> = HashSet(),
    val favoriteShows: MutableSet<Int> = HashSet(),
    val favoriteEvents: MutableSet<Int> = HashSet()
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        // The sets are mutable and a data-class copy shares the same set instances, so changing a
        // set after copying changes it in both states.
        jsonObject.add(SyncableStateKey.FAVORITE_ARTISTS.value, favoriteArtists, context)
        jsonObject.add(SyncableStateKey.FAVORITE_SHOWS.value, favoriteShows, context)
        jsonObject.add(SyncableStateKey.FAVORITE_EVENTS.value, favoriteEvents, context)
        return jsonObject
    }
}
