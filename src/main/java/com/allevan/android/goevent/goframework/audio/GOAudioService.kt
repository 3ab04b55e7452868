package com.allevan.android.goevent.goframework.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.goframework.audio.android.AndroidAudioPlayer
import com.allevan.android.goevent.goframework.audio.deezer.ArtistRadioAudioPlayer
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager
import com.allevan.android.goevent.goframework.audio.deezer.RadioAudioPlayer
import com.allevan.android.goevent.goframework.audio.deezer.TrackAudioPlayer

/**
 * The playback service that AudioPlaybackManager starts and binds: plays a list of tracks in order, each with the
 * player of its kind (a MediaPlayer-based [AndroidAudioPlayer] for streams and previews, the Deezer SDK players for
 * Deezer radios and, with a Deezer session, Deezer tracks), moves on at the end of a track, and keeps a media
 * notification (previous, play / pause, next) while it runs. It broadcasts each player state (action
 * PLAYBACK_STATE_CHANGED: 0 idle, 1 playing, 2 loading, 3 error) and the progress (action PLAYBACK_PROGRESS) to the
 * screens (PlayerStateLiveData, MainMobileActivity).
 */
class GOAudioService : Service(), LiveInfoListener {

    private val binder = ServiceBinder()
    private val androidPlayer: GOAudioPlayer by lazy { AndroidAudioPlayer(true).also { it.setListener(this) } }
    private var player: GOAudioPlayer? = null
    private var playlist: List<GOAudioTrackItem> = emptyList()
    private var currentIndex: Int? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW))
        }
        startForeground(NOTIFICATION_ID, buildNotification())
    }

    /** The media notification's buttons */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PREVIOUS -> skip(-1)
            ACTION_TOGGLE -> binder.skipToPrevious()
            ACTION_NEXT -> skip(1)
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        if (currentIndex != null) player?.release()
        super.onDestroy()
    }

    override fun onLiveInfoResult(state: Int, sessionId: Int, extras: Bundle?) {
        when (state) {
            5 -> broadcast(ACTION_PROGRESS, 5, sessionId, extras)
            6 -> {
                val ended = getTrack()
                val index = currentIndex
                if (index != null && index + 1 < playlist.size) {
                    load(index + 1)
                } else {
                    broadcast(ACTION_STATE_CHANGED, 0, sessionId, extras)
                }
                if (ended?.type == AudioType.AudioTypeQobuz) {
                    // a Qobuz sample ended: the invitation to hear it all on Qobuz (MainMobileActivity's streaming popup)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_QOBUZ_POPUP)
                        .addCategory(CATEGORY).addCategory(packageName))
                }
            }
            // the player's own state: a live info result leaves it as it is
            else -> broadcast(ACTION_STATE_CHANGED, player?.state ?: state, sessionId, extras)
        }
    }

    private fun broadcast(action: String, status: Int, sessionId: Int, extras: Bundle?) {
        sendBroadcast(Intent(action).addCategory(CATEGORY).addCategory(packageName).setPackage(packageName)
            .putExtra(EXTRA_STATUS, status).putExtra(EXTRA_ID, sessionId).putExtra(EXTRA_BUNDLE, extras ?: Bundle()))
        if (action == ACTION_STATE_CHANGED) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, buildNotification())
        }
    }

    private fun getTrack(): GOAudioTrackItem? = currentIndex?.let { playlist.getOrNull(it) }

    /** The player of a kind of track: Deezer radios need the Deezer players, Deezer tracks need them with a session */
    private fun playerFor(track: GOAudioTrackItem): GOAudioPlayer = when (track.type) {
        AudioType.AudioTypeDeezerLive -> RadioAudioPlayer(application)
        AudioType.AudioTypeDeezerArtistLive -> ArtistRadioAudioPlayer(application)
        AudioType.AudioTypeDeezerPlaylist ->
            if (DeezerManager.getInstance(this)?.hasValidSession() == true) TrackAudioPlayer(application) else androidPlayer
        else -> androidPlayer
    }.also { if (it !== androidPlayer) it.setListener(this) }

    private fun load(index: Int) {
        val track = playlist[index]
        val next = playerFor(track)
        if (currentIndex != null && next !== player) player?.release()
        player = next
        currentIndex = index
        try {
            next.prepare(this, track)
        } catch (e: Exception) {
            broadcast(ACTION_STATE_CHANGED, 3, track.sessionId, null)
        }
    }

    /** The notification's previous and next: along the list, staying at its ends */
    private fun skip(step: Int) {
        val index = currentIndex ?: return
        if (index + step in playlist.indices) load(index + step)
    }

    private fun buildNotification() = NotificationCompat.Builder(this, CHANNEL_ID).apply {
        val track = getTrack()
        val playing = player?.isPlaying() == true
        setSmallIcon(android.R.drawable.ic_media_play)
        setContentTitle(track?.trackName ?: track?.artist ?: applicationInfo.loadLabel(packageManager))
        setContentText(if (track?.trackName != null) track.artist else track?.album)
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            setContentIntent(PendingIntent.getActivity(this@GOAudioService, 0, it, PendingIntent.FLAG_IMMUTABLE))
        }
        if (track != null) {
            addAction(android.R.drawable.ic_media_previous, ACTION_PREVIOUS, command(ACTION_PREVIOUS))
            addAction(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play, ACTION_TOGGLE, command(ACTION_TOGGLE))
            addAction(android.R.drawable.ic_media_next, ACTION_NEXT, command(ACTION_NEXT))
        }
        setOngoing(playing)
    }.build()

    private fun command(action: String) = PendingIntent.getService(this, action.hashCode(),
        Intent(this, GOAudioService::class.java).setAction(action), PendingIntent.FLAG_IMMUTABLE)

    /** What AudioPlaybackManager calls on the bound service */
    inner class ServiceBinder : Binder() {

        fun getCurrentTrack(): GOAudioTrackItem? = getTrack()

        fun getPlayerState(): Int = player?.state ?: 0

        fun getCurrentIndex(): Int? = currentIndex

        fun isTrackLoaded(track: GOAudioTrackItem?): Boolean = track != null && track == getTrack()

        fun isPlaying(): Boolean = player?.isPlaying() == true

        fun pause() {
            if (currentIndex != null) player?.pause2()
        }

        fun playTrack(track: GOAudioTrackItem, forceLoading: Boolean) {
            playList(arrayListOf(track), 0, forceLoading)
        }

        fun playList(list: ArrayList<GOAudioTrackItem>, index: Int, forceLoading: Boolean) {
            val loaded = !forceLoading && isTrackLoaded(list.getOrNull(index)) && player?.state != 3
            playlist = ArrayList(list)
            if (loaded) {
                currentIndex = index
                if (!isPlaying()) player?.play2()
            } else {
                load(index)
            }
        }

        /** The play buttons' toggle (AudioPlaybackManager hands it on under this name): pause, resume or reload */
        fun skipToPrevious() {
            val index = currentIndex ?: return
            when {
                isPlaying() -> player?.pause2()
                player?.state == 3 -> load(index)
                else -> player?.play2()
            }
        }

        /** Resumes the current track (the music quiz's resume, under this name in AudioPlaybackManager) */
        fun skipToNext() {
            if (currentIndex != null && !isPlaying()) player?.play2()
        }

        fun stop() {
            if (currentIndex != null) player?.release()
            currentIndex = null
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    companion object {
        const val ACTION_PREVIOUS = "com.allevan.android.goevent.gcframework.audio.action.PREVIOUS"
        const val ACTION_TOGGLE = "com.allevan.android.goevent.gcframework.audio.action.TOGGLE"
        const val ACTION_NEXT = "com.allevan.android.goevent.gcframework.audio.action.NEXT"
        private const val ACTION_STATE_CHANGED = "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED"
        private const val ACTION_PROGRESS = "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS"
        private const val ACTION_QOBUZ_POPUP = "com.allevan.android.goevent.gcframework.audio.action.STREAMING_QOBUZ_POPUP"
        private const val CATEGORY = "com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE"
        private const val EXTRA_STATUS = "com.allevan.android.goevent.gcframework.audio.STATUS"
        private const val EXTRA_ID = "com.allevan.android.goevent.gcframework.audio.ID"
        private const val EXTRA_BUNDLE = "com.allevan.android.goevent.gcframework.audio.BUNDLE"
        private const val CHANNEL_ID = "audio_playback"
        private const val NOTIFICATION_ID = 4253456
    }
}
