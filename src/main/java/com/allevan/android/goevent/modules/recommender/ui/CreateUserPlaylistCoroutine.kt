/*
 * Creates a playlist by name, then fetches it by the id that creation returns, both inside one
 * deferred job started in the caller's scope; a null id skips the fetch and yields null.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Creates a playlist with the given name and loads it back by its new id.
 */
internal class CreateUserPlaylistCoroutine(
    private val name: String,
    private val fragment: MusicRecommenderPlaylistProcessorFragment
) : suspend (CoroutineScope) -> Deferred<Playlist?> {

    override suspend fun invoke(scope: CoroutineScope): Deferred<Playlist?> {
        // Not awaited here, so the requests run while the caller proceeds and awaits later.
        return scope.async {
            DeezerRequest2.CreatePlaylist(name)
                    .execute(fragment.requireContext())
                    ?.let { DeezerRequest2.PlaylistById(it).execute(fragment.requireContext()) }
        }
    }
}
