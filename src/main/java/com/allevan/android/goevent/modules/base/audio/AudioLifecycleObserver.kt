/*
 * Forwards playback broadcasts to an AudioStatusListener while the observed lifecycle is started.
 * ON_START registers the receiver and ON_STOP unregisters it, so the two calls have to alternate.
 * The receiver reads one integer status extra and routes it by action: state changes go to
 * onAudioStatusChanged and progress goes to onAudioStatusProgress.
 */
package com.allevan.android.goevent.modules.base.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AudioLifecycleObserver(
        private var contextWrapper: ContextWrapper,
        private var listener: AudioStatusListener
) : LifecycleObserver {

    private val playerReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            val action = intent.action
            // The status is -1 when the broadcast carries no status extra; the listener gets that
            // value unchanged.
            val status = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1)

            // Broadcasts with any other action are dropped without a callback.
            when(action) {
                "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED" -> listener.onAudioStatusChanged(status)
                "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS" -> listener.onAudioStatusProgress(status)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun connectReceiver() {

        val filter = IntentFilter()
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED")
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS")
        // An intent matches only if every category it carries is one of these two; an intent with
        // no categories still matches.
        filter.addCategory(contextWrapper.packageName)
        filter.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE")

        contextWrapper.registerReceiver(playerReceiver, filter)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun disconnectReceiver() {
        // This has to follow a matching connectReceiver, because Android throws
        // IllegalArgumentException for a receiver that is not registered.
        contextWrapper.unregisterReceiver(playerReceiver)
    }
}
