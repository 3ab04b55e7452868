/*
 * Plays a short, quiet beep from a raw resource and can optionally vibrate, as feedback when a
 * code is scanned. Each beep creates its own MediaPlayer, which releases itself when playback
 * completes or fails. Vibration is off by default.
 */
package com.telrenia.module.eventpass.scanner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import com.telrenia.module.eventpass.EventPassRaw
import java.io.IOException

/**
 * Simple BeepManager, used for scanned event feedback
 */
class BeepManager(activity: Activity) {

    /**
     * The application context is kept so that the Activity is not held after construction.
     */
    private val context: Context = activity.applicationContext
    private var beepEnabled = true
    private var vibrateEnabled: Boolean = false

    init {
        // Volume keys in this activity then adjust the music stream that the beep plays on.
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    /**
     * Each player plays once and is freed here, so repeated beeps do not build up open players.
     */
    private val releasePlayer = MediaPlayer.OnCompletionListener { mediaPlayer ->
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    private val onBeepError = MediaPlayer.OnErrorListener { mediaPlayer, what, extra ->
        val message = "Failed to beep $what, $extra"
        mediaPlayer.stop()
        mediaPlayer.release()
        // Returning true marks the error as handled, so the completion listener does not also run
        // and release the player a second time.
        true
    }

    /**
     * Returns the started player, or null when the sound resource could not be loaded.
     */
    fun playBeep(): MediaPlayer? {
        var mediaPlayer: MediaPlayer? = MediaPlayer()
        return mediaPlayer?.run {
            this.setAudioStreamType(AudioManager.STREAM_MUSIC)
            this.setOnCompletionListener(releasePlayer)
            this.setOnErrorListener(onBeepError)
            try {
                // Reads the beep through a descriptor, offset and length into the app's resources;
                // the descriptor is closed in finally once setDataSource has run, whether or not
                // it succeeded.
                val raw = context.resources.openRawResourceFd(EventPassRaw.zxing_beep)
                try {
                    this.setDataSource(raw.fileDescriptor, raw.startOffset, raw.length)
                } finally {
                    raw.close()
                }
                // Sets both channels to one tenth of the stream volume.
                this.setVolume(0.1f, 0.1f)
                // Prepares synchronously, so start only runs on a loaded source.
                this.prepare()
                this.start()
                this
            } catch (ioe: IOException) {
                // Frees the half-set-up player, because no listener runs when loading fails.
                mediaPlayer?.release()
                mediaPlayer = null
                mediaPlayer
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    fun playFeedback() {
        if (beepEnabled) {
            playBeep()
        }
        if (vibrateEnabled) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibrates for 200 ms.
            vibrator.vibrate(200)
        }
    }
}
