package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomAudioPlayerView

class TidalBottomPlayerView(activity: FragmentActivity?, manager: AudioPlaybackManager?) :
    BottomAudioPlayerView(activity, manager) {

    private val activity: FragmentActivity? = activity
    private val manager: AudioPlaybackManager? = manager
    private val iconName = "tidal_icon_white"

    override fun getActivity() = activity

    override fun getAudioManager() = manager

    override fun getImageUrl() = iconName
}
