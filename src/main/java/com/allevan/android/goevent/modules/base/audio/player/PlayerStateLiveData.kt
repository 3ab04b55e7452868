/*
 * A LiveData fed by a broadcast receiver. The receiver is registered when the first observer
 * becomes active and unregistered when none remain. Each broadcast that has an action and a bundle
 * extra becomes a PlayerState set as the new value. The receiver and the unregister call share the
 * same receiver object, so a register in onActive pairs with at most one unregister in onInactive.
 */
package com.allevan.android.goevent.modules.base.audio.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData

class PlayerStateLiveData(private val context: Context) : LiveData<PlayerState>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Both status and session id fall back to -1 when their extras are missing.
            val status = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1)
            val sessionId = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.ID", -1)
            val arguments = intent.getBundleExtra("com.allevan.android.goevent.gcframework.audio.BUNDLE")

            // A broadcast without an action, or without the bundle extra, is dropped, and
            // observers keep the previous value.
            action?.let {
                if (arguments != null) {
                    postState(this@PlayerStateLiveData, PlayerState(status, it, sessionId, arguments))
                }
            }
        }
    }

    override fun onActive() {
        super.onActive()
        val filter = IntentFilter()
        // An intent matches only if each of its categories is one of these two.
        filter.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE")
        filter.addCategory(context.packageName)
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS")
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS")
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED")
        context.registerReceiver(receiver, filter)
    }

    override fun onInactive() {
        super.onInactive()

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is swallowed so going inactive never crashes.
        try {
            context.unregisterReceiver(receiver)
        } catch (e:IllegalArgumentException){
            // Ignore
        }

    }

    companion object {

        private val tag = PlayerStateLiveData::class.simpleName

        private fun postState(data : PlayerStateLiveData, state : PlayerState) {
            // on the main thread (the receiver runs there): each state reaches the observers, none is folded into the next
            data.value = state
        }
    }
}
