package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomAudioPlayerView

/**
 * The bottom player of a Qobuz track: the basic bottom player with the Qobuz logo.
 */
class QobuzBottomPlayer(
    override val activity: FragmentActivity?,
    override val audioManager: AudioPlaybackManager?
) : BottomAudioPlayerView(activity, audioManager) {
    override fun getImageUrl(): String {
        return "qobuz_logo_white"
    }

}
