/*
 * Turns Spotify URIs into Web API URLs and converts the JSON those endpoints return into
 * GOAudioTrackItem lists for single tracks, albums, artist top tracks and playlists. Each add
 * method creates items, fills them through populateTrackInfo, populateAlbumInfo and
 * appendArtistName, then sets reservedTextA and reservedTextB to the image and secondary text
 * suited to that source. URI classification relies on the whole-string regexes in SpotifyPatterns.
 * The object also holds one lazily created app-remote player shared by connect, isConnected and
 * logout, and reads premium state from the encrypted "goevent" preferences.
 */
package com.allevan.android.goevent.goframework.audio.spotify

import android.content.Context
import androidx.core.os.bundleOf
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyAppRemotePlayer
import com.spotify.android.appremote.api.SpotifyAppRemote
import fm.golive.copenhellf6afdf3d.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.regex.Pattern

object SpotifyHelper {
    /**
     * Created by the first getRemote call and then kept in this object for every later call;
     * logout only stops playback if it has been created.
     */
    private var remote: SpotifyAppRemotePlayer? = null

    @JvmStatic
    fun getArtistApiUrl(context: Context, webUrl: String): String {
        // A URI such as "spotify:artist:ABC" splits into [spotify, artist, ABC], so index 2 is the
        // id; with fewer parts the id is empty and the URL ends in "artists/".
        val parts = webUrl.split(":")
        return context.getString(R.string.spotify_api_url) + String.format(
            Locale.US,
            "artists/%s",
            parts.getOrElse(2) { "" }
        )
    }

    @Throws(JSONException::class)
    private fun getImageUrl(images: JSONArray, index: Int): String {
        // org.json treats an out-of-range index as null, so a short or empty array yields an empty
        // string instead of throwing.
        return if (images.isNull(index)) {
            ""
        } else {
            val imageObject = images.getJSONObject(index)
            if (imageObject.isNull("url")) {
                ""
            } else {
                imageObject.getString("url")
            }
        }
    }

    @Throws(JSONException::class)
    private fun getCoverUrl(source: JSONObject): String {
        val images = source.getJSONArray("images")
        // Prefers the second image and falls back to the first; with a single image, index 1 is
        // out of range and index 0 is used. Throws JSONException if "images" is missing.
        val imageUrl = getImageUrl(images, 1)
        return imageUrl.ifEmpty {
            getImageUrl(images, 0)
        }
    }

    private fun getPreferences(context: Context): EncryptedSharedPreferences {
        return EncryptedSharedPreferences("goevent", context)
    }

    @JvmStatic
    fun isAlbumUrl(spotifyUrl: String?): Boolean {
        // matches() must cover the whole string, so the URI has to start with the scheme and kind,
        // with no leading text.
        return SpotifyPatterns.albumPattern.matcher(spotifyUrl).matches()
    }

    @JvmStatic
    fun isArtistUrl(spotifyUrl: String?): Boolean {
        return SpotifyPatterns.artistPattern.matcher(spotifyUrl).matches()
    }

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        // Goes through getRemote, so this call can create the player; true only when the player
        // reports an active connection.
        return getRemote(context)?.isConnected == true
    }


    @JvmStatic
    fun isPlaylistUrl(spotifyUrl: String?): Boolean {
        return SpotifyPatterns.playlistPattern.matcher(spotifyUrl).matches()
    }

    @JvmStatic
    fun getRemote(context: Context): SpotifyAppRemotePlayer? {
        if (remote == null) {
            // The context given on the first call is the one the player is built with; contexts
            // passed on later calls are ignored.
            remote = SpotifyAppRemotePlayer(context)
        }
        return remote
    }

    @JvmStatic
    fun isSpotifyUrl(spotifyUrl: String?): Boolean {
        return SpotifyPatterns.anyPattern.matcher(spotifyUrl).matches()
    }

    @JvmStatic
    fun isTrackUrl(spotifyUrl: String?): Boolean {
        return SpotifyPatterns.trackPattern.matcher(spotifyUrl).matches()
    }

    @JvmStatic
    fun isPremium(context: Context?): Boolean {
        return context?.let {
            // A null context and an unset flag both count as not premium.
            getPreferences(it).getBoolean(PreferenceKeys.getSpotifyIsPremium(), false)
        } ?: false
    }

    @JvmStatic
    fun connect(
        context: Context,
        onConnected: ((SpotifyAppRemote) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // When the Spotify app is not installed nothing happens, and neither callback is invoked.
        if (SpotifyAppRemote.isSpotifyInstalled(context)) {
            getRemote(context)?.whenConnected(onConnected, onError)
        }
    }

    @JvmStatic
    fun getApiUrl(context: Context, spotifyUrl: String): String {
        // For "spotify:playlist:P" the parts are [spotify, playlist, P], so id is P and type is
        // empty; for "spotify:user:U:playlist:P" the id is U and type is P.
        val parts = spotifyUrl.split(":")
        val id = parts.getOrElse(2) { "" }
        val type = parts.getOrElse(4) { "" }
        var urlPattern = ""
        // The checks run in album, track, artist, playlist order, and the first match decides the
        // path.
        urlPattern = if (isAlbumUrl(spotifyUrl)) {
            String.format(Locale.US, "albums/%s", id)
        } else if (isTrackUrl(spotifyUrl)) {
            String.format(Locale.US, "tracks/%s", id)
        } else if (isArtistUrl(spotifyUrl)) {
            // Top tracks are always requested for country US.
            String.format(Locale.US, "artists/%s/top-tracks?country=%s", id, "US")
        } else if (isPlaylistUrl(spotifyUrl)) {
            // An empty type means the short playlist form, giving "playlists/P"; otherwise
            // "users/U/playlists/P" is built from the user and playlist ids.
            if (type.isEmpty()) {
                String.format(Locale.US, "playlists/%s", id, type)
            } else {
                String.format(Locale.US, "users/%s/playlists/%s", id, type)
            }
        } else {
            ""
        }
        // An unrecognised URI yields an empty string rather than the bare API base URL.
        return if (urlPattern.isEmpty()) "" else context.getString(R.string.spotify_api_url) + urlPattern
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun addTrack(
        syncIdentifier: String?,
        track: JSONObject,
        tracks: ArrayList<GOAudioTrackItem>,
        isRemote: Boolean,
    ) {


        //BAIL OUT CHECK
        if (track.isNull("id") || track.isNull("name")) {
            // Items without an id or name are dropped without notice; addArtistTopTracks detects
            // this by comparing the list size before and after.
            return
        }

        // CREATE TRACK
        val listItem = GOAudioTrackItem(AudioType.AudioTypeSpotify, syncIdentifier)
        populateTrackInfo(listItem, track, isRemote)

        //ALBUM
        if (!track.isNull("album")) {
            val album = track.getJSONObject("album")
            populateAlbumInfo(listItem, album)
        }

        // ARTIST(S) (Concat all if there's more)
        if (!track.isNull("artists")) {
            val artists = track.getJSONArray("artists")
            val numArtists = artists.length()
            // The guard is needed because a do-while runs its body once even for an empty array,
            // and getJSONObject(0) would then throw.
            if (numArtists > 0) {
                var artistNumber = 0
                do {
                    val artist = artists.getJSONObject(artistNumber)
                    // Names are joined with " - ", so artists "A" then "B" give "A - B".
                    appendArtistName(listItem, artist)
                    artistNumber += 1
                } while (artistNumber < numArtists)
            }
        }

        // A standalone track row shows displayCover as its image and the track name as its
        // secondary text.
        listItem.reservedTextA = listItem.displayCover
        listItem.reservedTextB = listItem.trackName
        tracks.add(listItem)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun addArtistTopTracks(
        syncIdentifier: String?,
        topTracksJson: JSONObject,
        artistJson: JSONObject,
        tracks: ArrayList<GOAudioTrackItem>,
        isRemote: Boolean
    ) {


        //BAIL OUT CHECK
        if (topTracksJson.isNull("tracks")) {
            // Without a "tracks" key nothing is added and the list is left unchanged.
            return
        }

        // COLLECT COMMON VALUES

        // ARTIST COVER IMAGE URL
        val trackArray = topTracksJson.getJSONArray("tracks")
        // Every top-track row shows the artist's own image rather than its album art; this throws
        // if the artist JSON has no "images".
        val cover = getCoverUrl(artistJson)

        // POPULATE LIST
        val numItems = trackArray.length()
        var trackNumber = 0
        if (numItems > 0) {
            do {
                val trackObject = trackArray.getJSONObject(trackNumber)

                // CREATE TRACK
                val previousSize = tracks.size
                // addTrack may skip the item, so the size before the call is kept to tell whether
                // one was appended.
                addTrack(syncIdentifier, trackObject, tracks, isRemote)

                // Only the last item is changed when addTrack actually appended one; without this
                // check the previous track's fields would be overwritten.
                if (tracks.size > previousSize) {
                    // TABLE VIEW SECONDARY TEXT (artist name)
                    tracks[tracks.lastIndex]?.also {
                        // Replaces the track-name secondary text set by addTrack with the joined
                        // artist names.
                        it.reservedTextB = it.artist
                    }

                    // TABLE VIEW ART IMG URL
                    tracks[tracks.lastIndex]?.reservedTextA = cover
                }
                trackNumber++
            } while (trackNumber < numItems)
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun addAlbumTracks(
        syncIdentifier: String?,
        albumData: JSONObject,
        tracks: ArrayList<GOAudioTrackItem>,
        isRemote: Boolean
    ) {


        //BAIL OUT CHECK
        if (albumData.isNull("tracks")) {
            return
        }

        // POPULATE ALBUM
        val trackObject = albumData.getJSONObject("tracks")
        // An album with a "tracks" object but no "items" array also adds nothing.
        if (trackObject.isNull("items")) {
            return
        }
        val trackArray = trackObject.getJSONArray("items")
        val numItems = trackArray.length()
        var trackNumber = 0
        if (numItems > 0) {
            do {
                val track = trackArray.getJSONObject(trackNumber)

                // CREATE TRACK
                val listItem = GOAudioTrackItem(AudioType.AudioTypeSpotify, syncIdentifier)
                // Album name and images come from albumData, the parent object, rather than from
                // each track entry.
                populateTrackInfo(listItem, track, isRemote)

                //ALBUM
                populateAlbumInfo(listItem, albumData)

                // ARTIST(S) (Concat all if there's more)
                if (!track.isNull("artists")) {
                    val artists = track.getJSONArray("artists")
                    val numArtists = artists.length()
                    if (numArtists > 0) {
                        var artistNumber = 0
                        do {
                            val artistObject = artists.getJSONObject(artistNumber)
                            appendArtistName(listItem, artistObject)
                            artistNumber++
                        } while (artistNumber < numArtists)
                    }
                }

                // Album rows show the album name as secondary text and the album image chosen by
                // getCoverUrl.
                listItem.reservedTextB = listItem.album
                listItem.reservedTextA = listItem.imageUrl
                tracks.add(listItem)
                trackNumber++
            } while (trackNumber < numItems)
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun addPlaylistTracks(
        syncIdentifier: String?,
        root: JSONObject,
        tracks: ArrayList<GOAudioTrackItem>,
        isRemote: Boolean
    ) {
        // PLAYLIST NAME
        val listTitle = root.getString("name")

        // PLAYLIST COVER IMAGE URL
        val cover = getCoverUrl(root)

        // POPULATE PLAYLIST
        val trackArray = root.getJSONObject("tracks").getJSONArray("items")
        val numItems = trackArray.length()
        var trackNumber = 0
        if (numItems > 0) {
            do {
                val playlistItem = trackArray.getJSONObject(trackNumber)
                // Entries with a null track are skipped. The counter must be incremented before
                // continue, because in a do-while continue jumps straight to the condition and the
                // same index would otherwise repeat forever.
                if (playlistItem.isNull("track")) {
                    trackNumber++
                    continue
                }
                // Unlike addTrack, id and name are not checked here, and a track without "album"
                // throws JSONException, ending the loop; items already added stay in the list.
                val track = playlistItem.getJSONObject("track")

                // CREATE TRACK
                val listItem = GOAudioTrackItem(AudioType.AudioTypeSpotify, syncIdentifier)
                populateTrackInfo(listItem, track, isRemote)

                //ALBUM
                val album = track.getJSONObject("album")
                populateAlbumInfo(listItem, album)

                // ARTIST(S) (Concat all if there's more)
                if (!track.isNull("artists")) {
                    val artists = track.getJSONArray("artists")
                    val numArtists = artists.length()
                    if (numArtists > 0) {
                        var artistNumber = 0
                        do {
                            val artistObject = artists.getJSONObject(artistNumber)
                            appendArtistName(listItem, artistObject)
                            artistNumber++
                        } while (artistNumber < numArtists)
                    }
                }

                // Every playlist row shows the playlist name and the playlist cover, not per-track
                // values.
                listItem.reservedTextB = listTitle
                listItem.reservedTextA = cover
                tracks.add(listItem)
                trackNumber++
            } while (trackNumber < numItems)
        }
    }

    /**
     * Each field is set only when present in the JSON, so any value already on innerTrack stays
     * when its key is missing or null.
     */
    @Throws(JSONException::class)
    fun populateTrackInfo(
        innerTrack: GOAudioTrackItem,
        track: JSONObject,
        isRemote: Boolean
    ): GOAudioTrackItem {
        if (!track.isNull("id")) {
            // The id string's hashCode fills timestamp, so the same id always maps to the same
            // number.
            innerTrack.timestamp = track.getString("id").hashCode().toLong()
        }
        if (!track.isNull("name")) {
            innerTrack.trackName = track.getString("name")
        }
        if (!track.isNull("uri")) {
            innerTrack.subtitle = track.getString("uri")
            // duration_ms is read only when uri is present, and getLong throws JSONException if it
            // is then missing.
            innerTrack.duration = track.getLong("duration_ms")
        }
        if (!track.isNull("external_urls")) {
            val urls = track.getJSONObject("external_urls")
            if (!urls.isNull("spotify")) {
                innerTrack.extraUrl = urls.getString("spotify")
            }
        }
        return innerTrack
    }


    @Throws(JSONException::class)
    fun populateAlbumInfo(track: GOAudioTrackItem, album: JSONObject): GOAudioTrackItem {
        if (!album.isNull("name")) {
            track.album = album.getString("name")
        }
        if (!album.isNull("images")) {
            // imageUrl gets the second-or-first image through getCoverUrl, while cover takes only
            // the third image; with fewer than three images cover keeps its previous value.
            track.imageUrl = getCoverUrl(album)
            val images = album.get("images") as JSONArray
            if (!images.isNull(2)) {
                val imageObject = images.get(2) as JSONObject
                if (!imageObject.isNull("url")) {
                    track.cover = imageObject.getString("url")
                }
            }
        }
        return track
    }

    @Throws(JSONException::class)
    fun appendArtistName(track: GOAudioTrackItem, artist: JSONObject): GOAudioTrackItem {
        if (!artist.isNull("name")) {
            // A null or blank artist starts fresh; otherwise the new name is appended after " - ".
            if (track.artist != null && !track.artist!!.isBlank()) {
                track.artist += " - ${artist.getString("name")}"
            } else {
                track.artist = artist.getString("name")
            }
        }
        return track
    }

    fun logout(context: Context) {
        // Clears the user session keys; the client-credentials token keys read by SpotifyAuth are
        // left in place.
        val prefs = getPreferences(context).edit()
        prefs.remove(PreferenceKeys.getSpotifyTokenExpiration())
        prefs.remove(PreferenceKeys.getSpotifyAccessToken())
        prefs.remove(PreferenceKeys.getSpotifyIsPremium())
        prefs.remove(PreferenceKeys.getSpotifyRefreshToken())
        prefs.apply()
        // Playback is stopped only if the remote player was created earlier; logout never creates
        // it.
        remote?.stopPlayback()

        val logoutEventBundle = bundleOf(
            "event_service" to "spotify"
        )
        // Two separate records are sent: an analytics "logout" event tagged with the service, and
        // an authentication metrics event for the Spotify authenticator.
        GOAnalyticsManager.from(context).trackEvent("logout", logoutEventBundle)

        GOAnalyticsManager.from(context)
            .trackMetrics(
                MetricsEvent.AuthenticationMetrics.createLogoutEvent(
                    MetricsEvent.AuthenticationMetrics.AuthenticatorType.SPOTIFY.name
                )
            )
    }

    /**
     * Each pattern is used with matches(), and ".+" also accepts colons, so "spotify:track:a:b"
     * still counts as a track. anyPattern accepts any "spotify:" URI with at least one following
     * character, and the playlist pattern also accepts a "user:<id>:" segment before "playlist:".
     */
    object SpotifyPatterns {
        val playlistPattern: Pattern = Pattern.compile("(spotify:(user:.+:)?playlist:.+)")
        val trackPattern: Pattern = Pattern.compile("(spotify:track:.+)")
        val albumPattern: Pattern = Pattern.compile("(spotify:album:.+)")
        val artistPattern: Pattern = Pattern.compile("(spotify:artist:.+)")
        val anyPattern: Pattern = Pattern.compile("(spotify:.+)")
    }
}
