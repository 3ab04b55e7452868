/*
 * Gives the shared bottom audio player view the Spotify logo key as its image and passes the
 * activity and audio manager straight to it, adding no other behavior.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomAudioPlayerView

class SpotifyBottomPlayer2(
    override val activity: FragmentActivity?,
    override val audioManager: AudioPlaybackManager?
) : BottomAudioPlayerView(activity, audioManager) {
    override fun getImageUrl(): String {
        return "spotify_logo_white"
    }

}
