/*
 * Base fragment for audio screens: it syncs on create only when a sync intent exists, asks to
 * retain its instance, and looks up the audio playback manager by service name.
 */
package com.allevan.android.goevent.goframework.audio

import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager

import com.allevan.android.goevent.goframework.SyncFragment

abstract class GOAudioFragment : SyncFragment() {

    override fun shouldSyncOnCreate(): Boolean {
        return createSyncIntent() != null
    }

    override fun shouldRetainInstance(): Boolean {
        return true
    }

    val audioManager: AudioPlaybackManager
        get() = getGoeventService("audio") as AudioPlaybackManager
}
