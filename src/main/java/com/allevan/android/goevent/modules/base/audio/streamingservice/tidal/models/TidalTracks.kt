/*
 * Nested data classes describe a track list payload, where each item carries an album, an artist,
 * an id, a title and a url.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models

internal object TidalTracks {
    data class Payload(val items: List<Item>?)
    /**
     * mp3Url is the only var here, so it can be filled in after the item is built.
     */
    data class Item(
        val album: Album?,
        val artist: Artist?,
        val id: Int,
        val title: String?,
        val url: String?,
        var mp3Url: String?
    )
    data class Album(val cover: String?, val title: String?)
    data class Artist(val name: String?)
}
