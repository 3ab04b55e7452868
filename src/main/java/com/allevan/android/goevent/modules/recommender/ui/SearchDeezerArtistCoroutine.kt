/*
 * Wraps a Deezer artist search as a suspend function over a CoroutineScope that can be handed to
 * coroutine builders, and uses the fragment only to get a context.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Artist
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2
import kotlinx.coroutines.CoroutineScope

/**
 * Searches Deezer for the artist called [artistName], using the context of [fragment].
 */
internal class SearchDeezerArtistCoroutine(private val artistName: String,
                                           private val fragment: MusicRecommenderPlaylistProcessorFragment) :
    suspend (CoroutineScope) -> Artist? {

    /**
     * requireContext throws IllegalStateException when the fragment has no context, so it must be
     * attached when this runs.
     */
    override suspend fun invoke(scope: CoroutineScope): Artist? {
        return DeezerRequest2.Artist(artistName).execute(fragment.requireContext())
    }
}
