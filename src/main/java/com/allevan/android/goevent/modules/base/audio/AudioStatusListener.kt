/*
 * Two callbacks that receive an integer playback status, one for state changes and one for
 * progress.
 */
package com.allevan.android.goevent.modules.base.audio

interface AudioStatusListener {

    fun onAudioStatusChanged(status: Int)
    fun onAudioStatusProgress(status: Int)
}
