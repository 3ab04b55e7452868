/*
 * Looks up the current user's id, loads that user's playlists, and returns the first whose title
 * equals the name exactly; a null from either request ends with null.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2
import kotlinx.coroutines.CoroutineScope

/**
 * Finds the current user's playlist whose title equals the given name.
 */
internal class SearchCurrentUserPlaylistCoroutine(
    private val fragment: MusicRecommenderPlaylistProcessorFragment,
    private val name: String
) : suspend (CoroutineScope) -> Playlist? {

    override suspend fun invoke(scope: CoroutineScope): Playlist? {
        val uid = DeezerRequest2.CurrentUserId().execute(fragment.requireContext()) ?: return null
        val playlists = DeezerRequest2.UserPlaylists(uid).execute(fragment.requireContext()) ?: return null

        // Duplicate titles resolve to the first listed; no match gives null.
        return playlists.firstOrNull { it.title == name }
    }
}
