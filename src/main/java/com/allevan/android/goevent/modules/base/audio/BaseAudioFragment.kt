/*
 * Abstract fragment that observes a PlayerStateLiveData created in onCreate, with the fragment as
 * lifecycle owner. It turns each delivered state into subclass callbacks: a state-changed action
 * calls onPlayerStateChanged and then onPlayerStateSettled, a progress action calls
 * onPlayerProgress, and any other action is ignored.
 */
package com.allevan.android.goevent.modules.base.audio

import android.os.Bundle
import androidx.lifecycle.Observer
import com.allevan.android.goevent.goframework.audio.GOAudioFragment
import com.allevan.android.goevent.modules.base.audio.player.PlayerState
import com.allevan.android.goevent.modules.base.audio.player.PlayerStateLiveData

abstract class BaseAudioFragment : GOAudioFragment() {

    /**
     * Always false, so fast background drawing is never requested.
     */
    private val fastBackgroundDrawing = false

    override fun isFastBackgroundDrawingRequested(): Boolean {
        return fastBackgroundDrawing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the fragment has no context here, no observer is attached and no player callbacks
        // arrive through LiveData.
        this.context?.let {
            // Each fragment gets its own LiveData, which delivers states only while the fragment
            // is at least started.
            PlayerStateLiveData(it).observe(this, Observer { playerState ->
                handlePlayerState(this, playerState)
            })
        }
    }

    protected abstract fun onPlayerStateChanged(playerState: PlayerState)

    protected abstract fun onPlayerProgress(playerState: PlayerState)

    protected abstract fun onPlayerStateSettled(playerState: PlayerState)

    companion object {
        private fun handlePlayerState(fragment: BaseAudioFragment, playerState: PlayerState?) {
            // A null state causes no callback.
            playerState?.let {
                when (it.action) {
                    "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED" -> {
                        fragment.onPlayerStateChanged(it)
                        // Subclasses can rely on settled running after changed for the same state
                        // object.
                        fragment.onPlayerStateSettled(it)
                    }
                    "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS" -> {
                        fragment.onPlayerProgress(it)
                    }
                }
            }
        }
    }
}
