package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomAudioPlayerView

class DeezerPlayerConfig(private val activity: FragmentActivity, private val manager: AudioPlaybackManager) :
    BottomAudioPlayerView(activity, manager) {

    private val logoName = "deezer_logo_big_white"

    override fun getActivity(): FragmentActivity {
        return activity
    }

    override fun getAudioManager(): AudioPlaybackManager {
        return manager
    }

    override fun getImageUrl(): String? {
        return logoName
    }
}
