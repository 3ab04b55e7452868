package com.allevan.android.goevent.goframework.audio

import android.content.Context
import android.os.Bundle

abstract class GOAudioPlayer {
    @JvmField
    protected var listener : LiveInfoListener? = null

    @JvmField
    var currentTrack : GOAudioTrackItem? = null
    /**
     * Changes only through dispatchStateChangeWithExtras.
     */
    var state: Int = 0
        private set

    /**
     * Sends empty extras, so listeners always receive a non-null bundle.
     */
    protected fun dispatchStateChange(@MediaPlayerState newState: Int, @GOEventError error: Int) {
        dispatchStateChangeWithExtras(newState, error, Bundle.EMPTY)
    }

    protected fun dispatchStateChangeWithExtras(@MediaPlayerState newState: Int, @GOEventError error: Int, result:Bundle?) {

        // Paused events leave the state as it is; a stop resets it to idle.
        when (newState) {
            6 -> {
                // Stopped: reset the state to idle
                state = 0
            }
            5 -> {
                // Paused: the state is left unchanged
            }
            else -> {
                // Normal setState behavior
                state = newState
            }
        }
        // The listener runs after the state update, so it sees the new state, while the event
        // carries the raw newState, even for 5 and 6.
        listener?.onLiveInfoResult(newState, error, result)
    }

    fun setListener(listener: LiveInfoListener?) {
        this.listener = listener
    }

    abstract fun isReady(): Boolean

    abstract fun isPlaying(): Boolean

    abstract fun release()

    @Throws(Exception::class)
    abstract fun prepare(context: Context, track: GOAudioTrackItem)

    abstract fun play2()

    abstract fun pause2()
}
