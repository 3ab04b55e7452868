package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomAudioPlayerView

/**
 * The bottom player of a SoundCloud track: the basic bottom player with the SoundCloud logo.
 */
class SoundCloudBottomPlayer(
    override val activity: FragmentActivity?,
    override val audioManager: AudioPlaybackManager?
) : BottomAudioPlayerView(activity, audioManager) {
    override fun getImageUrl(): String {
        return "soundcloud_logo_white"
    }

}
