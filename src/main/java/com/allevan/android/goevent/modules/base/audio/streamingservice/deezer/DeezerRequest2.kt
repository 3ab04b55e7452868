/*
 * Groups Deezer API calls as subclasses of one sealed type. Each subclass builds a request with
 * DeezerRequestFactory, runs it synchronously through DeezerManager and parses the JSON string it
 * gets back. The parsed result is an id, an SDK model object, a list of them, or Unit for write
 * calls. Callers go through execute, which wraps the protected request and turns any Exception
 * into null. The list requests share one pattern: read the "data" array, deserialize each element,
 * and silently drop elements that are not objects or do not deserialize to the expected model
 * type.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.content.Context
import com.deezer.sdk.model.Artist as DeezerArtist
import com.deezer.sdk.model.Playlist
import com.deezer.sdk.model.Track
import com.deezer.sdk.network.request.DeezerRequestFactory
import com.deezer.sdk.network.request.JsonUtils
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager
import org.json.JSONObject

sealed class DeezerRequest2<T> {

    private val className: String = DeezerRequest2::class.java.name

    /**
     * Implementations may block and may throw; they are only reached through execute, which
     * handles the throw.
     */
    protected abstract fun request(context: Context) : T?

    suspend fun execute(context: Context) : T? {
        // JSONException from missing keys, NumberFormatException from toLong and
        // ClassCastException from the hard casts below all end up in this catch.
        return try {
            request(context)
        } catch (exception: Exception) {
            // Any failure of the request is reported as a null result
            null as T?
        }
    }

    class CurrentUserId : DeezerRequest2<Long>() {

        override fun request(context: Context): Long? {
            val result = DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestCurrentUser())

            // getString also returns numeric ids as text, so an id of 12345 becomes "12345" and
            // then 12345L.
            return JSONObject(result).getString("id").toLong()
        }
    }

    class UserPlaylists(val userId: Long) : DeezerRequest2<List<Playlist>>() {

        override fun request(context: Context): List<Playlist> {
            val result = DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestUserPlaylists(this.userId))

            val json = JSONObject(result)
            val rawPlaylists = json.getJSONArray("data")

            val final = mutableListOf<Playlist>()

            // An empty "data" array gives an empty list rather than null; a missing "data" key
            // throws, so execute returns null.
            if (rawPlaylists.length() > 0) {
                for (index in 0 until rawPlaylists.length()) {
                    val playlist = rawPlaylists[index] as? JSONObject
                    val deserialized = playlist?.let { p -> JsonUtils.deserializeObject(p) as? Playlist }

                    deserialized?.let { final.add(it) }
                }
            }

            return final
        }
    }

    class PlaylistById(val id: Long) : DeezerRequest2<Playlist>() {
        override fun request(context: Context): Playlist {
            val result = DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestPlaylist(this.id))

            // A response that does not deserialize to a Playlist throws ClassCastException, so
            // execute returns null.
            return JsonUtils.deserializeObject(JSONObject(result)) as Playlist
        }
    }

    class CreatePlaylist(val name: String) : DeezerRequest2<Long>() {
        override fun request(context: Context): Long? {
            val result = DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestCurrentUserCreatePlaylist(this.name))

            // The new playlist's id is read from the creation response, the same way as
            // CurrentUserId.
            return JSONObject(result).getString("id").toLong()
        }
    }

    /**
     * The response body is ignored; execute yields Unit on success and null on failure, so callers
     * can still tell the two apart.
     */
    data class AddTracksToPlaylist(val id: Long, val trackIds: List<Long>) : DeezerRequest2<Unit>() {
        override fun request(context: Context) {
            DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestPlaylistAddTracks(this.id, this.trackIds))
        }
    }

    /**
     * The track ids are passed to the factory in the order given, which is the order this request
     * sends.
     */
    data class OrderTracksInPlaylist(val id: Long, val trackIds: List<Long>) : DeezerRequest2<Unit>() {
        override fun request(context: Context) {
            DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestPlaylistOrderTracks(this.id, this.trackIds))
        }
    }

    data class PlaylistTracks(val id: Long) : DeezerRequest2<List<Track>>() {

        override fun request(context: Context): List<Track> {
            val result = DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestPlaylistTracks(this.id))

            val json = JSONObject(result)
            val rawTracks = json.getJSONArray("data")

            val final = mutableListOf<Track>()

            if (rawTracks.length() > 0) {
                for (index in 0 until rawTracks.length()) {
                    val track = rawTracks[index] as? JSONObject
                    val deserialized = track?.let { t -> JsonUtils.deserializeObject(t) as? Track }

                    deserialized?.let { final.add(it) }
                }
            }

            return final
        }
    }

    /**
     * As with the other write calls, only success or failure is reported, not which tracks were
     * removed.
     */
    data class RemovePlaylistTracks(val id: Long, val trackIds: List<Long>) : DeezerRequest2<Unit>() {
        override fun request(context: Context) {
            DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestPlaylistRemoveTracks(this.id, this.trackIds))
        }
    }

    data class Artist(val name: String) : DeezerRequest2<DeezerArtist>() {
        override fun request(context: Context): DeezerArtist {
            val result = DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestSearchArtists(this.name))

            val json = JSONObject(result)
            val list = json.getJSONArray("data")

            // Only the first search hit is returned; no results means getJSONObject(0) throws and
            // execute returns null.
            return JsonUtils.deserializeObject(list.getJSONObject(0)) as DeezerArtist
        }
    }

    class CurrentUserArtists : DeezerRequest2<List<DeezerArtist>>() {
        override fun request(context: Context): List<DeezerArtist> {
            val result = DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestCurrentUserArtists())

            val json = JSONObject(result)
            val rawArtists = json.getJSONArray("data")

            val final = mutableListOf<DeezerArtist>()

            // Artists the user follows are filtered the same way as playlists; non-object entries
            // and entries that are not artists are skipped.
            if (rawArtists.length() > 0) {
                for (index in 0 until rawArtists.length()) {
                    val artist = rawArtists[index] as? JSONObject
                    val deserialized = artist?.let { a -> JsonUtils.deserializeObject(a) as? DeezerArtist }

                    deserialized?.let { final.add(it) }
                }
            }

            return final
        }

    }

    /**
     * Takes the numeric artist id, for example from the Artist search above, not a name.
     */
    data class TopArtistTracks(val artistId: Long) : DeezerRequest2<List<Track>>() {
        override fun request(context: Context): List<Track> {
            val result = DeezerManager.getInstance(context).requestSyncWithRequest(DeezerRequestFactory.requestArtistTopTracks(this.artistId))

            val json = JSONObject(result)
            val rawTracks = json.getJSONArray("data")

            val final = mutableListOf<Track>()

            if (rawTracks.length() > 0) {
                for (index in 0 until rawTracks.length()) {
                    val track = rawTracks[index] as? JSONObject
                    val deserialized = track?.let { t -> JsonUtils.deserializeObject(t) as? Track }

                    deserialized?.let { final.add(it) }
                }
            }

            return final
        }
    }
}
