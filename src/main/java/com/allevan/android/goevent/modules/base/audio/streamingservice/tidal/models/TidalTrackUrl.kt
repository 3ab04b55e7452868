/*
 * Data class that holds a nullable list of track URL strings.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models

internal object TidalTrackUrl {
    internal data class Payload(val urls: List<String>?)
}
