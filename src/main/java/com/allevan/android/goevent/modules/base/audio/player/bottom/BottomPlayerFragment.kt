/*
 * Inline player fragment that picks a player view for the streaming service of the current track
 * and pushes the audio manager's state into it. The choice is made in onCreate, so playerView is
 * set before onCreateView inflates it. The inflater and container are kept so that
 * setUserVisibleHint can later rebuild the view. Player updates arrive from the base class's
 * LiveData and also from direct calls with synthetic states. These synthetic states have an empty
 * action, and onNewItemsChanged, onOpen, onResume and setUserVisibleHint all build them from
 * audioManager.
 */
package com.allevan.android.goevent.modules.base.audio.player.bottom

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.gcframework.widget.GCPopup
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.util.AudioLinkUtils
import com.allevan.android.goevent.modules.base.audio.AudioServiceHelper
import com.allevan.android.goevent.modules.base.audio.BaseAudioFragment
import com.allevan.android.goevent.modules.base.audio.player.PlayerState
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicPlayer
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerBottomPlayerView
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerPlayerConfig
import com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz.QobuzBottomPlayer
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundCloudBottomPlayer
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyBottomPlayer2
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.TidalBottomPlayerView

/**
 * BottomPlayerFragment is an inline player for music audio streams. It shows the player view
 * of the streaming service of the current track.
 */
class BottomPlayerFragment : BaseAudioFragment(), GCPopup.GCPopupListener {

    /**
     * Null when the track's service has no mapping; every use is null-safe, so in that case
     * nothing is shown or updated.
     */
    private var playerView: BottomAudioPlayerListener? = null

    /**
     * Set by requestReload and consumed once in onActivityCreated.
     */
    private var pendingReload: Boolean = false

    /**
     * streamUrl and audioType are filled in onCreateView and read by createSyncIntent, so both are
     * null before the view exists.
     */
    private var streamUrl: String? = null
    private var audioType: AudioType? = null

    /**
     * Last non-null track list received in onNewItemsChanged.
     */
    private var tracks: ArrayList<GOAudioTrackItem>? = null

    /**
     * Kept from onCreateView so setUserVisibleHint can inflate a replacement player view.
     */
    private var layoutInflater: LayoutInflater? = null
    private var container: ViewGroup? = null

    /**
     * Returns null when no player view was selected.
     */
    private fun createPlayerView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return playerView?.createView(inflater, container)
    }

    /**
     * Maps the current track's type to a player implementation; an unmapped service gives null.
     * Without a current track, the choice falls back to the partner setting: Deezer, then Spotify,
     * then the direct player.
     */
    private fun selectStreamingService() {
        playerView = if (audioManager.currentTrack != null) {
            when (AudioLinkUtils.toPlaybackService(audioManager.currentTrack?.type)) {
                AudioLinkUtils.PlaybackService.AppleMusic -> AppleMusicPlayer(activity, audioManager)
                AudioLinkUtils.PlaybackService.Direct -> BottomAudioPlayerView(activity, audioManager)
                AudioLinkUtils.PlaybackService.Spotify -> SpotifyBottomPlayer2(activity, audioManager)
                AudioLinkUtils.PlaybackService.SpotifyPartner -> SpotifyBottomPlayer2(activity, audioManager)
                AudioLinkUtils.PlaybackService.Deezer -> DeezerPlayerConfig(activity, audioManager)
                // requireActivity throws when the fragment is not attached, while the other
                // branches pass the possibly null activity.
                AudioLinkUtils.PlaybackService.DeezerPartner -> DeezerBottomPlayerView(requireActivity(), audioManager)
                AudioLinkUtils.PlaybackService.Soundcloud -> SoundCloudBottomPlayer(activity, audioManager)
                AudioLinkUtils.PlaybackService.Qobuz -> QobuzBottomPlayer(activity, audioManager)
                AudioLinkUtils.PlaybackService.Tidal -> TidalBottomPlayerView(activity, audioManager)
                else -> null
            }
        } else {
            if (MusicPartner.isDeezer()) {
                DeezerBottomPlayerView(requireActivity(), audioManager)
            } else if (MusicPartner.isSpotify()) {
                SpotifyBottomPlayer2(activity, audioManager)
            } else {
                BottomAudioPlayerView(activity, audioManager)
            }
        }
    }

    override fun createSyncIntent(): Intent? {
        return AudioServiceHelper.createIntent(context, audioType, streamUrl)
    }

    override fun onNewItemsChanged(success: Boolean, resultData: Bundle) {
        super.onNewItemsChanged(success, resultData)

        // Results are ignored when loading failed or when the fragment is detached or has no view.
        if (!success || activity == null || view == null) {
            return
        }

        if (resultData.containsKey("com.allevan.android.goevent.service.RESULT")) {
            tracks = resultData.getParcelableArrayList("com.allevan.android.goevent.service.RESULT")

            // A local copy lets the mutable field be smart-cast and keeps it from changing between
            // the check and the call.
            val copy = tracks
            if (copy != null && !copy.isEmpty()) {
                // Read before playList so the refresh below uses the previous session id, or -1
                // when there was no track.
                val sessionId = audioManager.currentTrack?.sessionId ?: -1
                val status = audioManager.playerState

                // Playback starts from index 0 and is given the fragment's arguments.
                audioManager.playList(copy, 0, arguments)

                // A synthetic state, delivered directly rather than through LiveData, runs the
                // same changed-then-settled order as a real broadcast.
                val state = PlayerState(status, "", sessionId, Bundle.EMPTY)

                onPlayerStateChanged(state)
                onPlayerStateSettled(state)
            }
        }
    }

    /**
     * Refreshes the player view with session id -1, then marks the fragment active; onClose is the
     * counterpart.
     */
    override fun onOpen() {
        val status = audioManager.playerState
        onPlayerStateChanged(PlayerState(status, "", -1, Bundle.EMPTY))
        onFragmentActive()
    }

    override fun onPlayerStateChanged(playerState: PlayerState) {

        if (activity == null || view == null) {
            return
        }

        // Statuses 0 to 3 pick paused, play-state, loading or error; any other value, such as -1,
        // skips straight to onTrackChanged.
        when (playerState.status) {
            0 -> playerView?.onPaused(audioManager)

            1 -> playerView?.onPlayStateChanged(audioManager)

            2 -> playerView?.onLoading(audioManager)

            3 -> playerView?.onError(audioManager)
        }

        // Called for every status, so the track info is refreshed even when the status is not
        // recognised.
        playerView?.onTrackChanged(audioManager)
    }

    override fun onPlayerProgress(playerState: PlayerState) {

        if (activity == null || view == null) {
            return
        }

        audioManager.currentTrack?.let { current ->

            val position = playerState.arguments.getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0)
            val duration = current.duration

            // The percentage uses whole-number division: position 45 and duration 180 give
            // 45*100/180 = 25. A zero or negative duration sends no update, which also avoids
            // dividing by zero.
            if (duration > 0) {
                playerView?.onProgressChanged((position * 100 / duration).toInt())
            }
        }
    }

    override fun onPlayerStateSettled(playerState: PlayerState) {
        //do nothing
    }

    /**
     * Only sets the flag; the reload runs the next time onActivityCreated is called.
     */
    fun requestReload() {
        pendingReload = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onOpen runs before the flag is cleared, so it runs once per request.
        if (pendingReload) {
            onOpen()
            pendingReload = false
        }
    }

    override fun onClose() {
        onFragmentInactive()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before onCreateView, which inflates whatever view was selected here.
        selectStreamingService()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layoutInflater = inflater
        this.container = container

        // Null when no player view was selected; the fragment then has no view, and every callback
        // that needs a view returns early.
        val view = createPlayerView(inflater, container)

        // The radio address is preferred, with the live type. When it is null or empty, the
        // playlist address and the playlist type are used instead.
        streamUrl = ConfigManager.getInstance(activity).getString("radio_url")
        audioType = AudioType.AudioTypeDeezerLive

        if (TextUtils.isEmpty(streamUrl)) {
            streamUrl = ConfigManager.getInstance(activity).getString("playlist_url")
            audioType = AudioType.AudioTypeDeezerPlaylist
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player view is released after the base class has torn down.
        playerView?.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Without a current track, nothing is refreshed on resume.
        audioManager.currentTrack?.let { current ->
            val status = audioManager.playerState
            val sessionId = current.sessionId
            onPlayerStateChanged(PlayerState(status, "", sessionId, Bundle.EMPTY))
        }
    }

    /**
     * Each call, whether the fragment is becoming visible or hidden, destroys the current player
     * view, selects the service again and swaps the inflated view into the root.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (activity == null || view == null) {
            return
        }

        playerView?.onDestroy()
        selectStreamingService()

        (view as? ViewGroup)?.removeAllViews()

        // Uses the inflater and container saved in onCreateView; both are null if the view was
        // never created.
        val bottomView1 = createPlayerView(layoutInflater, container)

        (this.view as? ViewGroup)?.addView(bottomView1)

        val status = audioManager.playerState

        // The new player view gets the current status with session id -1.
        onPlayerStateChanged(PlayerState(status, "", -1, Bundle.EMPTY))
    }
}
