package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import kotlinx.coroutines.CoroutineScope

/**
 * Empties the current user's playlist with the given name, or creates it when it does not exist.
 */
internal class ClearOrCreatePlaylistResult(
    private val fragment: MusicRecommenderPlaylistProcessorFragment,
    private val name: String
) : suspend (CoroutineScope) -> Playlist? {

    override suspend fun invoke(scope: CoroutineScope): Playlist? {
        val playlist = fragment.searchCurrentUserPlaylist(name)
        // A null from the search means no playlist with this name was found, so one is created
        // instead; either branch may yield null.
        return if (playlist == null) {
            fragment.createUserPlaylist(name)
        } else {
            fragment.emptyUserPlaylist(playlist)
        }
    }
}
