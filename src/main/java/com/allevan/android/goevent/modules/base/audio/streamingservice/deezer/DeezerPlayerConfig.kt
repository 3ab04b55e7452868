/*
 * Bottom player variant whose only change is getImageUrl, which returns the fixed name
 * "deezer_logo_big_white" instead of a web address; the activity and manager pass straight to the
 * base view.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomAudioPlayerView

class DeezerPlayerConfig(override val activity: FragmentActivity?, override val audioManager: AudioPlaybackManager?) :
    BottomAudioPlayerView(activity, audioManager) {

    private val logoName = "deezer_logo_big_white"

    override fun getImageUrl(): String? {
        return logoName
    }
}
