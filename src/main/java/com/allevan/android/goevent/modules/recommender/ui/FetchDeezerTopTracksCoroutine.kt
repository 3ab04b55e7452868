/*
 * Requests the artist's top tracks, keeps the first two, and reports progress to the fragment once
 * the request finishes, whether or not it returned anything.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Artist
import com.deezer.sdk.model.Track
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2
import kotlinx.coroutines.CoroutineScope

/**
 * Loads at most two top tracks of the artist.
 */
internal class FetchDeezerTopTracksCoroutine(
    private val artist: Artist,
    private val fragment: MusicRecommenderPlaylistProcessorFragment
) : suspend (CoroutineScope) -> List<Track> {

    override suspend fun invoke(scope: CoroutineScope): List<Track> {
        val topTracks = DeezerRequest2.TopArtistTracks(artist.id)
                .execute(fragment.requireContext())
                ?.take(2) ?: emptyList()

        // Runs even when the request returned null, so each call advances the counter once.
        fragment.updateCounter()

        return topTracks
    }
}
