/*
 * Converts a parsed Tidal track payload into GOAudioTrackItem entries, one per item and in order,
 * each tagged with the source page URL.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal

import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models.TidalTracks
import org.json.JSONException

class TidalTrackMapper {
    @Throws(JSONException::class)
    internal fun toTrackItems(album: TidalTracks.Payload, url: String) : ArrayList<GOAudioTrackItem> {
        val list = ArrayList<GOAudioTrackItem>()

        album.items?.forEach { track ->
            val trackItem = GOAudioTrackItem(AudioType.AudioTypeTidal, url)
            // The track id is stored in timestamp, and subtitle carries the playable URL that
            // TidalService filled in earlier.
            trackItem.timestamp = track.id.toLong()
            trackItem.trackName = track.title
            trackItem.subtitle = track.mp3Url

            trackItem.artist = track.artist?.name
            trackItem.album = track.album?.title

            trackItem.extraUrl = track.url


            // Cover ids use hyphens where the image path uses slashes: cover 'ab-cd' yields an
            // image path ending in ab/cd/320x320.jpg.
            val cleanCoverUrl = track.album?.cover?.replace("-", "/")
            val base = "https://resources.tidal.com/images/$cleanCoverUrl/"
            trackItem.imageUrl = "${base}320x320.jpg"
            trackItem.cover = "${base}160x160.jpg"

            trackItem.duration = 30 * 1000L // 30 seconds

            list.add(trackItem)
        }

        return list
    }
}
