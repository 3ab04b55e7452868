/*
 * Writes the fragment's processed tracks into the given playlist: one request adds them by id, a
 * second orders the playlist by that same list.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2
import kotlinx.coroutines.CoroutineScope

/**
 * Adds the processed tracks to the playlist and puts them in order.
 */
internal class FillPlaylistCoroutine(
    private val fragment: MusicRecommenderPlaylistProcessorFragment,
    private val playlist: Playlist
) : suspend (CoroutineScope) -> Playlist? {

    override suspend fun invoke(scope: CoroutineScope): Playlist? {
        // Null tracks give null; an empty list returns the playlist with no request sent.
        val track = fragment.processedTracks ?: return null

        if (track.isEmpty()) {
            return playlist
        }

        val ids = track.map { it.id }
        DeezerRequest2.AddTracksToPlaylist(playlist.id, ids)
                .execute(fragment.requireContext())

        // Ordering by the same ids makes the playlist follow the processed tracks' order.
        DeezerRequest2.OrderTracksInPlaylist(playlist.id, ids)
                .execute(fragment.requireContext())

        return playlist
    }
}
