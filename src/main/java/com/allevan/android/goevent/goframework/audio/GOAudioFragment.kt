package com.allevan.android.goevent.goframework.audio

import com.allevan.android.goevent.goframework.SyncFragment
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager

abstract class GOAudioFragment : SyncFragment() {

    override fun shouldSyncOnCreate(): Boolean {
        return createSyncIntent() != null
    }

    override fun shouldRetainInstance(): Boolean {
        return true
    }

    fun getAudioManager(): AudioPlaybackManager {
        return getGoeventService("audio") as AudioPlaybackManager
    }
}
