/*
 * Classifies Tidal web URLs and builds the matching API URLs. detectUrlType picks album or artist
 * from the link. buildApiUrl then pulls the numeric id from the same link and appends the device
 * country. buildTrackUrl builds the per-track stream request that is used after a listing is
 * fetched.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal

import android.content.Context
import android.os.Build
import fm.golive.copenhellf6afdf3d.R
import kotlin.text.Regex

class TidalUrlResolver {
    enum class UrlType {
        GENERAL {
            override fun pattern() = ".*/listen.tidal.com/.*".toRegex()
            override fun urlPath(): String = ""
        },
        ALBUM {
            override fun pattern() = ".*/listen.tidal.com/album/[0-9]*$".toRegex()
            override fun urlPath() = "album"
        },
        ARTIST {
            override fun pattern() = ".*/listen.tidal.com/artist/[0-9]*$".toRegex()
            override fun urlPath() = "songs"
        };

        abstract fun pattern() : Regex
        abstract fun urlPath() : String
    }

    private fun extractId(url: String) =
        "[0-9]+".toRegex().findAll(url).first().value

    fun buildApiUrl(context: Context,
                    url: String,
                    type: UrlType): String {

        // From API 24 the first configured locale is used; older devices fall back to the single
        // locale field.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            context.resources.configuration.locales[0]
        else
            context.resources.configuration.locale

        val countryCode = locale.country
        val id = extractId(url);

        val preparedUrl = when(type) {
            UrlType.ALBUM -> "albums/$id/tracks/"
            UrlType.ARTIST -> "artists/$id/toptracks"
            else -> ""
        }

        return context.getString(R.string.tidal_api_url) + "$preparedUrl?countryCode=$countryCode"
    }

    fun buildTrackUrl(context: Context, trackId: Int): String {
        return context.getString(R.string.tidal_api_url) + "tracks/$trackId/urlprepaywall?assetpresentation=FULL&audioquality=HI_RES&token=YOUR_TIDAL_TOKEN";
    }

    fun detectUrlType(url: String): UrlType? {
        if (UrlType.ALBUM.pattern().containsMatchIn(url))
            return UrlType.ALBUM

        // Album is tested first; GENERAL is never returned, so any other link yields null.
        if (UrlType.ARTIST.pattern().containsMatchIn(url))
            return UrlType.ARTIST

        return null
    }
}
