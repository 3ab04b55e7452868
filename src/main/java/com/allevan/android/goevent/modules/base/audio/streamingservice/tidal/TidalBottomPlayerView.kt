/*
 * Bottom mini-player variant for Tidal whose only change is to supply its own bundled icon name.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomAudioPlayerView

class TidalBottomPlayerView(
    override val activity: FragmentActivity?,
    override val audioManager: AudioPlaybackManager?
) : BottomAudioPlayerView(activity, audioManager) {

    private val iconName = "tidal_icon_white"

    /**
     * Returns the bundled icon name in place of an image URL.
     */
    override fun getImageUrl() = iconName
}
