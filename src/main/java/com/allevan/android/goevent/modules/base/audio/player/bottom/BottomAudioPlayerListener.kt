/*
 * Declares the callbacks a bottom player bar receives from playback: state change, pause, error,
 * track change, loading and progress as a percentage, plus view creation and teardown. Each
 * playback callback gets the AudioPlaybackManager itself, which may be null.
 */
package com.allevan.android.goevent.modules.base.audio.player.bottom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager

/**
 * [BottomAudioPlayerListener] an interface defining basic bottom audio player
 * callbacks
 */
interface BottomAudioPlayerListener {
    fun onPlayStateChanged(audioPlaybackManager: AudioPlaybackManager?)
    fun onPaused(audioPlaybackManager: AudioPlaybackManager?)
    fun onError(audioPlaybackManager: AudioPlaybackManager?)
    fun onTrackChanged(audioPlaybackManager: AudioPlaybackManager?)
    fun onLoading(audioPlaybackManager: AudioPlaybackManager?)
    fun onProgressChanged(progressPercentage: Int)
    fun createView(inflater: LayoutInflater?, container: ViewGroup?): View?
    fun onDestroy()
}
