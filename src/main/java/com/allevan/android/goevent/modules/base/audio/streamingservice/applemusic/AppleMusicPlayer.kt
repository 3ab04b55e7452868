package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomAudioPlayerView

/**
 * The bottom player of an Apple Music track: the basic bottom player with the Apple Music logo.
 */
class AppleMusicPlayer(
    override val activity: FragmentActivity?,
    override val audioManager: AudioPlaybackManager?
) : BottomAudioPlayerView(activity, audioManager) {
    override fun getImageUrl(): String {
        return "applemusic_logo_white"
    }

}
