package com.allevan.android.goevent.goframework.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.allevan.android.goevent.goframework.audio.android.AndroidAudioPlayer

/**
 * The playback service that AudioPlaybackManager starts and binds: plays a list of tracks with a
 * MediaPlayer-based [AndroidAudioPlayer], in the foreground while it runs.
 * Player states: 0 idle, 1 playing, 2 loading, 3 error, 6 completed.
 */
class GOAudioService : Service(), LiveInfoListener {

    private val binder = ServiceBinder()
    private val player: GOAudioPlayer = AndroidAudioPlayer(true).also { it.setListener(this) }
    private var playlist: List<GOAudioTrackItem> = emptyList()
    private var currentIndex: Int? = null

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(applicationInfo.loadLabel(packageManager))
            .build()
        startForeground(NOTIFICATION_ID, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        player.play2()
        super.onDestroy()
    }

    override fun onLiveInfoResult(state: Int, sessionId: Int, extras: Bundle?) {
        // A finished track moves on to the next one of the list
        if (state == 6 && currentIndex != null && currentIndex!! + 1 < playlist.size) {
            load(currentIndex!! + 1)
        }
    }

    private fun load(index: Int) {
        currentIndex = index
        try {
            player.prepare(this, playlist[index])
        } catch (e: Exception) {
            currentIndex = null
        }
    }

    /** What AudioPlaybackManager calls on the bound service */
    inner class ServiceBinder : Binder() {

        fun getCurrentTrack(): GOAudioTrackItem? = currentIndex?.let { playlist.getOrNull(it) }

        fun getPlayerState(): Int = player.state

        fun getCurrentIndex(): Int? = currentIndex

        fun isTrackLoaded(track: GOAudioTrackItem?): Boolean = track != null && track == getCurrentTrack()

        fun isPlaying(): Boolean = player.isPlaying()

        fun pause() {
            player.release()
        }

        fun playTrack(track: GOAudioTrackItem, forceLoading: Boolean) {
            playList(arrayListOf(track), 0, forceLoading)
        }

        fun playList(list: ArrayList<GOAudioTrackItem>, index: Int, forceLoading: Boolean) {
            if (!forceLoading && isTrackLoaded(list.getOrNull(index)) && player.state != 3) {
                playlist = ArrayList(list)
                currentIndex = index
                if (!player.isPlaying()) player.pause2()
                return
            }
            playlist = ArrayList(list)
            load(index)
        }

        fun skipToNext() {
            currentIndex?.let { if (it + 1 < playlist.size) load(it + 1) }
        }

        fun skipToPrevious() {
            currentIndex?.let { if (it > 0) load(it - 1) }
        }

        fun stop() {
            player.play2()
            currentIndex = null
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    companion object {
        private const val CHANNEL_ID = "audio_playback"
        private const val NOTIFICATION_ID = 4253456
    }
}
