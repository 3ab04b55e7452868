package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fetches the top tracks of every artist name in parallel and collects them into one list.
 */
internal class CreatePlaylistCoroutine(
    private val names: List<String>,
    private val fragment: MusicRecommenderPlaylistProcessorFragment
) : suspend (CoroutineScope) -> ArrayList<Track> {

    override suspend fun invoke(scope: CoroutineScope): ArrayList<Track> {
        val tracks = ArrayList<Track>()

        val artistIdRequest = scope.launch(Dispatchers.IO) {
            names.forEach {
                // Each name gets its own child job, so tracks land in completion order rather than
                // in the order of names.
                launch {
                    val artistTracks = fragment.topTracksForArtist(it)
                    // child jobs run concurrently, so the shared list is guarded
                    synchronized(tracks) {
                        tracks.addAll(artistTracks)
                    }
                }
            }
        }
        // join waits for the IO job and all its children, so the list is complete when returned;
        // no names gives an empty list.
        artistIdRequest.join()

        return tracks
    }
}
