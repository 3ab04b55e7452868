/*
 * Loads Tidal album or artist tracks for the playlist service. TidalUrlResolver classifies the
 * page URL, the matching API endpoint is fetched, and Gson parses the JSON. Each returned track
 * then needs a second request for its playable URL before TidalTrackMapper turns the list into
 * track items. All calls block the calling thread.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal

import com.google.gson.Gson
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models.TidalTrackUrl
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models.TidalTracks
import okhttp3.Request
import java.io.IOException

class TidalService : AbstractAudioPlaylistService() {

    @Throws(IOException::class)
    private fun fetchTrackUrl(trackId: Int): String? {
        val request = Request.Builder()
            .url(urlResolver().buildTrackUrl(applicationContext, trackId))
            .build()

        // Blocking call; a non-2xx status becomes a RuntimeException, which is not the declared
        // IOException.
        val response = httpClient.newCall(request).execute()
        if (!response.isSuccessful){
            throw RuntimeException("Http error ${response.code} ${response.message}")
        }

        val gson = Gson()
        val payload = gson.fromJson(response.body?.string() , TidalTrackUrl.Payload::class.java)
        // Only the first listed URL is used; a missing body, a missing payload or an empty URL
        // list gives null.
        return payload?.urls?.firstOrNull()
    }

    private fun urlResolver() = TidalUrlResolver()

    @Throws(Exception::class)
    override fun fetchTracks(url: String): ArrayList<GOAudioTrackItem>? {
        // A URL matching neither the album nor the artist pattern gives an empty list, not null.
        val urlType = urlResolver().detectUrlType(url) ?: return ArrayList()

        val request = Request.Builder()
            .url(urlResolver().buildApiUrl(applicationContext, url, urlType))
            .addHeader("X-Tidal-Token", "YOUR_TIDAL_TOKEN")
            .build()

        val response = httpClient.newCall(request).execute()
        if (!response.isSuccessful){
            throw RuntimeException("Http error ${response.code} ${response.message}")
        }

        val output = response.body?.string()

        when (urlType) {
            TidalUrlResolver.UrlType.ALBUM,
            TidalUrlResolver.UrlType.ARTIST -> {
                val gson = Gson()
                val payload = gson.fromJson(output , TidalTracks.Payload::class.java)

                // Fetch all the track Urls individually
                payload.items?.forEach {
                    it.mp3Url = fetchTrackUrl(it.id)
                }
                val mapper = TidalTrackMapper()
                return mapper.toTrackItems(payload, url)
            }
            else -> return null
        }
    }
}
