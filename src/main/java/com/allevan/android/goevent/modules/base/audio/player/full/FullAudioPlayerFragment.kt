/*
 * Full-screen audio player that picks a provider-specific presenter from the audio type in its
 * arguments, drives playback through the inherited audioManager and shows player callbacks in that
 * presenter. onCreate reads the url, Deezer tracks and type, and derives mediaId from the url.
 * Each callback's sessionId is compared with mediaId, so only this stream's state updates the UI.
 * When createSyncIntent yields an intent, the synced track list arrives in onNewItemsChanged, is
 * bound to the presenter's list and starts playlist playback. Spotify connects in onStart and
 * plays once connected; a downward fling finishes the activity.
 */
package com.allevan.android.goevent.modules.base.audio.player.full

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import com.deezer.sdk.model.Track
import com.allevan.android.goevent.gcframework.util.ErrorReporter
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.AudioUtils
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyHelper
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.util.AudioLinkUtils
import com.allevan.android.goevent.modules.base.audio.AudioCallback
import com.allevan.android.goevent.modules.base.audio.AudioServiceHelper
import com.allevan.android.goevent.modules.base.audio.BaseAudioFragment
import com.allevan.android.goevent.modules.base.audio.player.PlayerState
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicPlayer2
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerFullPlayer
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerPlayerPanel
import com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz.QobuzFullPlayer
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundCloudFullPlayer
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyFullPlayer
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifySponsorPlayer
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.TidalFullPlayerView
import com.spotify.android.appremote.api.SpotifyAppRemote

class FullAudioPlayerFragment : BaseAudioFragment(), AudioCallback {
    /**
     * Handler() binds to the Looper of the thread that builds the fragment, so onError and
     * onComplete run their work on that thread instead of the callback's.
     */
    private val handler: Handler = Handler()
    private var audioType: AudioType? = null
    private var audioUrl: String? = null
    /**
     * Hash of audioUrl; states whose sessionId differs from it belong to another stream and only
     * show loading.
     */
    private var mediaId: Int = 0
    private var trackAdapter: AudioPlaylistAdapter? = null
    private var trackItems: ArrayList<GOAudioTrackItem>? = null
    private var deezerTracks: ArrayList<Track>? = null
    private var playingOnCreate = false
    private var presenter: AudioPlayerView? = null
    /**
     * Set when startPlayback closes a non-Spotify player, so the next synced list restarts
     * playback even if the session already matches; cleared once playList runs.
     */
    private var needsReload: Boolean = false
    /**
     * Created lazily on the first touch and reused, see forwardTouchEvent.
     */
    private var gestureDetector: GestureDetector? = null

    private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Fires only when vertical speed dominates and points down (positive y on screen):
         * velocityX 200, velocityY 1500 finishes; velocityY -1500 or velocityX 2000 does not.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // a downward vertical fling closes the player
            if (Math.abs(velocityY) > Math.abs(velocityX) && velocityY > 0) {
                if (activity != null) {
                    activity?.finish()
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        /**
         * Claiming the down event makes forwardTouchEvent return true, so the view keeps receiving
         * the rest of the gesture; otherwise no fling could be seen.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }

    override fun getViewMetric(): MetricsEvent {
        // TOP_TRACKS comes from the activity intent, while the provider name comes from the
        // fragment arguments.
        val isTop = activity?.intent?.getBooleanExtra("com.allevan.android.goevent.args.TOP_TRACKS", false) == true
        val screenName: MetricsEvent = if (isTop) {
            MetricsEvent.StreamingMetrics.createTracksScreenView(AudioUtils.providerName(arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType))
        } else {
            MetricsEvent.StreamingMetrics.createPlaylistScreenView(AudioUtils.providerName(arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType))
        }
        return screenName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // putAll overwrites existing keys, so when already playing, the url, tracks and type read
        // below come from the pending bundle where it holds them.
        playingOnCreate = arguments?.getBoolean("com.allevan.android.goevent.args.PLAYING", false) ?: false
        if (playingOnCreate) {
            val bundle = AudioPlaybackManager.getPendingBundle()
            if (bundle != null) {
                arguments?.putAll(bundle)
            }
        }
        audioUrl = arguments?.getString("com.allevan.android.goevent.args.AUDIO_URL")
        deezerTracks = arguments?.getParcelableArrayList<Track>("com.allevan.android.goevent.args.DEEZER_TRACKS")
        mediaId = AudioUtils.absHashCode(audioUrl)
        audioType = arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType
        // Runs before super.onCreate, using the metric derived from the merged arguments.
        activity?.let { GOAnalyticsManager.AnalyticsProvider.from(appContext = it).trackMetricsForActivity(getViewMetric(), it) }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With neither a type nor a url there is nothing to play, so the host activity closes and
        // no view is made.
        if (audioType == null && audioUrl == null) {
            activity?.finish()
            return null
        }
        initPresenter()
        val view = presenter?.createView(inflater, container, savedInstanceState)
        view?.setOnTouchListener { _, event -> forwardTouchEvent(event) }
        // Tapping a row restarts the synced list at that row.
        presenter?.trackList?.setOnItemClickListener { view, view2, position, l -> playTrackAt(view, view2, position, l) }
        return view
    }

    override fun onStart() {
        // Spotify is connected before the base start; playback begins from the connection callback
        // rather than here.
        if (audioType == AudioType.AudioTypeSpotify) {
            connectSpotify()
        }
        super.onStart()
        val currentSessionId = audioManager.currentTrack?.sessionId ?: -1
        // Plays the url directly as one track only when another session is current and no sync
        // intent exists to load a list.
        if (currentSessionId != mediaId && !hasPlaybackIntent()) {
            val track = GOAudioTrackItem(audioType, audioUrl)
            track.extraUrl = audioUrl
            audioManager.playTrack(track, arguments)
        }
        // Non-Spotify players get a synthetic state built from the current status, so the view
        // reflects playback that is already running.
        if (audioType != AudioType.AudioTypeSpotify) {
            val status = audioManager.playerState
            val state = PlayerState(status, "", currentSessionId, Bundle.EMPTY)
            onPlayerStateChanged(state)
            onPlayerStateSettled(state)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!this.audioUrl.isNullOrEmpty()) {
            if (presenter?.provider == StreamingProvider.Spotify) {
                // In Spotify playlist mode an error is always shown: one text pair when the app is
                // missing, another when it is installed and the service is not disabled, and an
                // empty bundle otherwise.
                if (presenter?.playerMode == PlayerMode.Playlist) {
                    var error = Bundle()
                    val isSpotifyInstalled = SpotifyAppRemote.isSpotifyInstalled(context)
                    if (!isSpotifyInstalled) {
                        error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE", TextManager.getInstance(activity).getText(106330))
                        error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE", TextManager.getInstance(activity).getText(106331))
                    } else if (presenter?.isStreamingServiceDisabled != true) {
                        error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE", TextManager.getInstance(activity).getText(106303))
                        error.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE", TextManager.getInstance(activity).getText(106304))
                    }
                    presenter?.showError(error)
                }
            }
        }
    }

    override fun onCancel() {
        // empty
    }

    /**
     * Only position is used; it indexes trackItems as last delivered by onNewItemsChanged.
     */
    private fun playTrackAt(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        audioManager.playList(trackItems, position, arguments)
    }

    private fun showDefaultError() {
        ErrorReporter.showErrorDialog(context, TextManager.getInstance(context).getText(50701), "ERROR_DEFAULT")
    }

    override fun onError() {
        handler.post { showDefaultError() }
    }

    override fun onComplete(args: Bundle?) {
        handler.post { startPlayback() }
    }

    /**
     * Disconnection is dropped silently; any other Spotify failure shows the default error dialog.
     */
    private fun handleError(err: Throwable) {
        if (err is com.spotify.android.appremote.api.error.SpotifyDisconnectedException) {
            // ignore
        } else {
            onError()
        }
    }

    /**
     * Guards the Spotify callback, which may arrive after the fragment is detached.
     */
    private fun startPlaybackIfAttached() {
        if (activity != null) {
            startPlayback()
        }
    }

    /**
     * Shows loading first. Non-Spotify players are closed and flagged for reload before startSync,
     * so the freshly synced list replaces them.
     */
    private fun startPlayback() {
        onLoadingChanged(true, Bundle.EMPTY)
        if (audioType != AudioType.AudioTypeSpotify) {
            audioManager.closePlayer(activity)
            needsReload = true
        }
        startSync()
        presenter?.disableStreamingServiceButton()
    }

    /**
     * Builds a new intent on each call; a non-null result means tracks come from sync, not a
     * single url.
     */
    private fun hasPlaybackIntent(): Boolean {
        return createSyncIntent() != null
    }

    /**
     * presenter stays null when there is no activity or the type maps to no service, and every
     * later presenter call is then skipped. The Deezer presenters get this fragment as a callback.
     */
    private fun initPresenter() {
        val type = arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType
        val service = AudioLinkUtils.toPlaybackService(type)
        val activity = activity
        if (activity != null && service != null) {
            presenter = when (service) {
                AudioLinkUtils.PlaybackService.AppleMusic -> AppleMusicPlayer2(activity, audioManager)
                AudioLinkUtils.PlaybackService.Direct -> FullAudioPlayerView(activity, audioManager)
                AudioLinkUtils.PlaybackService.Spotify -> SpotifyFullPlayer(activity, audioManager)
                AudioLinkUtils.PlaybackService.SpotifyPartner -> SpotifySponsorPlayer(activity, audioManager)
                AudioLinkUtils.PlaybackService.Deezer -> DeezerFullPlayer(activity, this, audioManager)
                AudioLinkUtils.PlaybackService.DeezerPartner -> DeezerPlayerPanel(activity, this, arguments, audioManager)
                AudioLinkUtils.PlaybackService.Soundcloud -> SoundCloudFullPlayer(type, activity, audioManager)
                AudioLinkUtils.PlaybackService.Qobuz -> QobuzFullPlayer(type, activity, audioManager)
                AudioLinkUtils.PlaybackService.Tidal -> TidalFullPlayerView(activity, audioManager)
            }
        }
        presenter?.playerMode = type.playerMode
    }

    override fun onNewItemsChanged(content: Boolean, args: Bundle) {
        super.onNewItemsChanged(content, args)
        if (content && activity != null) {
            // Only a bundle holding the RESULT key carries the synced tracks; other item changes
            // are ignored here.
            if (args.containsKey("com.allevan.android.goevent.service.RESULT")) {
                trackItems = args.getParcelableArrayList("com.allevan.android.goevent.service.RESULT")
                trackAdapter = presenter?.createAdapter(trackItems as List<GOAudioTrackItem>)
                val trackList = presenter?.trackList
                trackList?.adapter = trackAdapter
                // An empty or missing list is reported through showError with an empty bundle and
                // the player is closed.
                if (trackItems.isNullOrEmpty()) {
                    sendResultBundle(Bundle.EMPTY)
                } else {
                    presenter?.showContent()
                    val sessionId = audioManager.currentTrack?.sessionId ?: -1
                    val status = audioManager.playerState
                    // Starts the list at index 0 when another stream is playing or a reload was
                    // requested; otherwise the running playback is kept.
                    if (sessionId != mediaId || needsReload) {
                        audioManager.playList(trackItems, 0, arguments)
                        needsReload = false
                    }
                    val playerState = PlayerState(status, "", sessionId, Bundle.EMPTY)

                    onPlayerStateChanged(playerState)
                    onPlayerStateSettled(playerState)
                    // Scrolls the list to the row audioManager reports as current.
                    val position = audioManager.currentIndex
                    trackList?.setSelection(position)
                }
            }
        }
    }

    override fun onCreatedChanged(created: Boolean, args: Bundle) {
        super.onCreatedChanged(created, args)
        if (created && activity != null) {
            sendResultBundle(args)
        }
    }

    /**
     * Shows the given bundle as the error state, then closes the player; used for empty results
     * and creation results.
     */
    private fun sendResultBundle(args: Bundle) {
        presenter?.showError(args)
        audioManager.closePlayer(activity)
    }

    override fun onLoadingChanged(loading: Boolean, args: Bundle) {
        super.onLoadingChanged(loading, args)
        if (loading) {
            presenter?.showLoading()
        }
    }

    override fun onPlayerStateChanged(state: PlayerState) {
        val activity = activity ?: return
        // While a sync is pending and no tracks have arrived yet, state changes are ignored so the
        // loading view stays.
        if (hasPlaybackIntent() && trackItems.isNullOrEmpty()) {
            return
        }
        if (state.sessionId == mediaId) {
            // Status 3 either reconnects Spotify when the state asks for login, or shows an error
            // dialog and, without a sync intent, closes the player. Statuses outside 0 to 3 change
            // no view but still refresh track info.
            when (state.status) {
                0 -> presenter?.showPlaybackState()
                1 -> presenter?.showPlayState()
                2 -> presenter?.showLoading()
                3 -> {
                    if (state.arguments.getBoolean("needLoginKey", false)) {
                        connectSpotify()
                    } else {
                        ErrorReporter.showErrorDialog(activity, TextManager.getInstance(activity).getText(101105), "ERROR_DEFAULT")
                        if (!hasPlaybackIntent()) {
                            sendResultBundle(Bundle.EMPTY)
                        }
                    }
                }
            }
            val track = audioManager.currentTrack
            if (track != null) {
                presenter?.showTrackInfo(track)
            }
        } else {
            presenter?.showLoading()
        }
    }

    /**
     * Needs both an activity and a view, since progress can arrive before the view exists or after
     * it is gone.
     */
    override fun onPlayerProgress(state: PlayerState) {
        if (activity == null || view == null ) {
            return
        }
        if (hasPlaybackIntent() && trackItems.isNullOrEmpty()) {
            return
        }
        if (state.sessionId == mediaId) {
            val track = audioManager.currentTrack
            if (track != null) {
                val progress = state.arguments.getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0)
                val duration = track.duration
                // The positive-duration check avoids dividing by zero. Example: progress 45000 and
                // duration 180000 give 45000 * 100 / 180000 = 25 percent.
                if (duration > 0) {
                    presenter?.setProgress((progress * 100 / duration).toInt())
                }
            }
        }
    }

    override fun onPlayerStateSettled(state: PlayerState) {
        // Redraws rows so the playing-track highlight follows state changes.
        trackAdapter?.notifyDataSetChanged()
    }

    override fun createSyncIntent(): Intent? {
        return AudioServiceHelper.createIntentWithTracks(context, audioType, audioUrl, deezerTracks)
    }

    override fun shouldSyncOnCreate(): Boolean {
        // Spotify never syncs on create; its sync starts from startPlayback after connecting.
        return audioType != AudioType.AudioTypeSpotify && super.shouldSyncOnCreate()
    }

    /**
     * Success leads to startPlaybackIfAttached, failure to handleError.
     */
    private fun connectSpotify() {
        activity?.let {
            SpotifyHelper.connect(it,
                { startPlaybackIfAttached() },
                { err -> handleError(err) })
        }
    }

    private fun forwardTouchEvent(event: MotionEvent): Boolean {
        // one detector for the whole gesture, so that a fling can be recognised across events
        val detector = gestureDetector ?: GestureDetector(activity, FlingListener()).also { gestureDetector = it }
        // This result is returned to the view's touch listener, so it decides whether the view
        // keeps the gesture.
        return detector.onTouchEvent(event)
    }
}
