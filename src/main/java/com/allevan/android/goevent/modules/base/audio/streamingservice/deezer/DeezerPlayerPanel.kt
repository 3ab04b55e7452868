/*
 * Drives the Deezer-styled full audio player. It gives the shared player base Deezer layouts, a
 * black colour scheme, a track adapter and a connect click listener. It switches the current-track
 * zone between loading, play, pause and stop looks. A session check and a stored status integer,
 * both read once at construction, decide whether the streaming-service row is hidden or shows a
 * label that opens a link. Playlist versus Radio mode picks the layouts, the action button id, the
 * list divider and the radio label text.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.DeezerClientManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.modules.base.audio.AudioCallback
import com.allevan.android.goevent.modules.base.audio.player.full.AudioPlaylistAdapter
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerView
import com.allevan.android.goevent.modules.base.audio.player.full.PlayerMode
import com.allevan.android.goevent.modules.base.audio.player.full.StreamingProvider
import com.allevan.android.goevent.goframework.util.LinkHandler
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale

/**
 * The same playbackController goes to the base class and is returned again by audioPlayerManager,
 * so both sides drive one manager.
 */
class DeezerPlayerPanel(override val activity: FragmentActivity, private val audioListener: AudioCallback?, private val arguments: Bundle?,
                        private val playbackController: AudioPlaybackManager?) : FullAudioPlayerView(activity, playbackController) {

    private val streamingService = StreamingProvider.Deezer
    override val blurColor = -1
    /**
     * Encrypted preferences stored under the Deezer preference key; only the "status" integer is
     * read from them, and only during construction.
     */
    private val secureStorage = EncryptedSharedPreferences(PreferenceKeys.deezerKey(), activity.applicationContext)
    /**
     * True only when the client reports a valid session and a "status" value exists, since -1 is
     * the default that getInt returns for a missing key.
     */
    private val deezerEnabled: Boolean = DeezerClientManager.getInstance(activity).getDeezerClient().hasValidSession() && secureStorage.getInt("status", -1) != -1
    /**
     * Reads deezerEnabled through the isStreamingServiceDisabled getter, so it must be declared
     * after deezerEnabled or it would see the default false; a stored status of 0 makes it false.
     */
    private val statusValid = isStreamingServiceDisabled && secureStorage.getInt("status", -1) != 0
    /**
     * Always equals statusValid, which already includes the same check. For example, a valid
     * session with status 1 gives true and hides the row; status 0, or no session at all, gives
     * false and shows the label with its link.
     */
    private val showActionButton = isStreamingServiceDisabled && statusValid

    /**
     * Assigned in init and handed out unchanged through streamingServiceClickListener.
     */
    private val clickListener: View.OnClickListener


    /**
     * Loads the cached drawable stored under the "deezer_header" key.
     */
    override val streamingServiceIcon: Drawable?
        get() = if (activity == null) null else GoImageManager.obtain(activity).loadCachedDrawable("deezer_header")

    override val provider: StreamingProvider
        get() = streamingService

    /**
     * Returns deezerEnabled, which was computed once at construction.
     */
    override val isStreamingServiceDisabled: Boolean
        get() = deezerEnabled

    override val audioPlayerManager: AudioPlaybackManager?
        get() = playbackController

    override fun getCurrentTrackZoneLayout(): Int {
        // Radio mode uses the big current-track zone; every other mode uses the little one.
        return if (playerMode == PlayerMode.Radio) R.layout.audioplayer_deezer_full_current_track_zone_big else R.layout.audioplayer_deezer_full_current_track_zone_little
    }

    /**
     * Playlist mode inflates the tracklist-button layout and every other mode the playlist-button
     * layout; getActionButton looks up the id that matches each case.
     */
    override val streamingServiceLayout: Int
        get() = if (playerMode === PlayerMode.Playlist)
            R.layout.audioplayer_deezer_tracklist_button
        else R.layout.audioplayer_deezer_playlist_button

    override val streamingServiceLabel: String
        get() = TextManager.getInstance(activity).getText(502345)

    override val streamingServiceClickListener: View.OnClickListener
        get() = clickListener

    /**
     * Replaces the track info with the loading text, sets the button to Loading and disables
     * sharing; showPlaybackState and showPlayState undo the visibility swap.
     */
    override fun showLoading() {
        (rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_player_button) as AudioPlayerButton?)?.state = AudioPlayerButton.PlayerState2.Loading
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.VISIBLE
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.GONE
        (rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_action_bar_sharing) as Button?)?.isEnabled = false
    }

    override fun showPlaybackState() {
        // A playing manager gets the Pause look; anything else, including a null manager, gets
        // Stop.
        if (audioPlayerManager?.isPlaying == true)
            (rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_player_button) as AudioPlayerButton?)?.state = AudioPlayerButton.PlayerState2.Pause
        else
            (rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_player_button) as AudioPlayerButton?)?.state = AudioPlayerButton.PlayerState2.Stop

        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        (rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_action_bar_sharing) as Button?)?.isEnabled = true
    }

    /**
     * Same layout as showPlaybackState, but the button is forced to its Play look.
     */
    override fun showPlayState() {
        (rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_player_button) as AudioPlayerButton?)?.state = AudioPlayerButton.PlayerState2.Play
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        (rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_action_bar_sharing) as Button?)?.isEnabled = true
    }

    private fun getActionButton(): Button? {
        // Each call looks the view up again, so it stays valid whatever layout
        // streamingServiceLayout inflated for the current mode.
        return if (playerMode === PlayerMode.Playlist) rootView?.findViewById<View>(R.id.audioplayer_streaming_service_tracklist_button) as Button? else rootView?.findViewById<View>(R.id.audioplayer_streaming_service_playlist_button) as Button?
    }

    override fun updateStreamingServiceButton() {
        // The button itself never takes clicks; when the row is shown, its parent row takes them
        // instead.
        ViewUtils.setBackground(getActionButton(), null)

        getActionButton()?.isClickable = false
        getActionButton()?.isFocusable = false

        // When true, the button is hidden and its text is cleared; otherwise it shows the label,
        // and its parent opens the Deezer link.
        if (showActionButton)  {
            getActionButton()?.visibility = View.GONE
            getActionButton()?.setText(null)
        }
        else {
            getActionButton()?.text = streamingServiceLabel
            // Clearing the transformation method shows the label as written, for example without
            // the all-caps transform that buttons may apply.
            getActionButton()?.transformationMethod = null
            (getActionButton()?.parent as View).isClickable = true
            (getActionButton()?.parent as View).isFocusable = true
            (getActionButton()?.parent as View).setOnClickListener { v -> openDeezerUrl(this, v) }

            val logoText = rootView?.findViewById<ImageView>(R.id.streaming_service_deezer_logo)
            // The logo is filled in only if the inflated layout contains the logo view.
            logoText?.let { GoImageManager.obtain(it.context).showImage("deezer_logo_black", it) }
        }
    }

    /**
     * The clicked view is ignored; only the panel's activity and the looked-up URL text are used.
     */
    private fun openDeezerUrl(mPlayerPanel: DeezerPlayerPanel, v: View){
        // 502346: Deezer player footer URL
        LinkHandler().launchUrl(mPlayerPanel.activity, TextManager.getInstance(mPlayerPanel.activity).getText(502346))
    }

    override fun createView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        (activity as? GOBlurModalActivity)?.setCloseButton("audioplayer_arrow_close")
        return super.createView(inflater, group, bundle)
    }

    override fun createAdapter(mItems: List<GOAudioTrackItem>): AudioPlaylistAdapter {
        // Rows get the same playback manager as the panel, so they see the same playback state.
        return DeezerTrackAdapter(activity, mItems, audioPlayerManager)
    }

    override fun bindCurrentTrackZone() {

        val mTextManager = TextManager.getInstance(activity)
        val theme = ThemeDrawables.getInstance(activity)

        // Only Playlist mode has a list to divide; in other modes the divider step is skipped.
        if (playerMode === PlayerMode.Playlist) {
            val list = rootView?.findViewById<View>(android.R.id.list) as ListView?
            theme.setInsetDivider(list, "audioPlayer_artistAndTrack_text")
        }

        rootView?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)?.let { buttonPlayer ->
            buttonPlayer.setPlayDrawable(ButtonDrawable(buttonPlayer.context, "audioplayer_button_play", "black"))
            buttonPlayer.setPauseDrawable(ButtonDrawable(buttonPlayer.context, "audioplayer_button_pause", "black"))
            buttonPlayer.setStopDrawable(ButtonDrawable(buttonPlayer.context, "audioplayer_button_stop", "black"))

            // The progress ring gets a faint black_33 track under solid black progress, matching
            // the black button drawables.
            buttonPlayer.progressCircle?.let {
                it.backgroundPaintColor = theme.getColorValue("black_33")
                it.progressPaintColor = theme.getColorValue("black")
            }
            // Taps are routed through the companion's togglePlayback with this panel.
            buttonPlayer.setOnClickListener { v -> togglePlayback(this, v) }
        }

        rootView?.findViewById<TextView?>(R.id.audioplayer_current_track_zone_loading)?.text = mTextManager.getText(110)
        rootView?.findViewById<TextView?>(R.id.audioplayer_current_track_zone_loading)?.setTextColor(theme.getColorValue("black_33"))
        // Sharing is set to GONE here, so the isEnabled changes in the show methods alter its
        // state but not its visibility.
        rootView?.findViewById<Button?>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.visibility = View.GONE

    }

    override fun showTrackInfo(track: GOAudioTrackItem) {
        // The base fills the texts first; the recolouring after it makes the black theme win over
        // the base colours.
        super.showTrackInfo(track)
        val theme = ThemeDrawables.getInstance(activity)
        rootView?.findViewById<TextView?>(R.id.audioplayer_current_track_zone_title)?.setTextColor(theme.getColorValue("black"))
        rootView?.findViewById<TextView?>(R.id.audioplayer_current_track_zone_subtitle)?.setTextColor(theme.getColorValue("black"))
        rootView?.findViewById<TextView?>(R.id.audioplayer_current_track_zone_subtitle2)?.setTextColor(theme.getColorValue("black"))

        // Only Radio mode with a known artist changes the button text, replacing the label set by
        // updateStreamingServiceButton; Locale.US makes the formatting the same on every device
        // locale.
        if (track.getArtist() != null && playerMode === PlayerMode.Radio){
            // 502301: Deezer radio "listen album" format
            getActionButton()?.text = String.format(Locale.US, TextManager.getInstance(activity).getText(502301), track.getArtist())
        }
    }

    companion object {
        /**
         * Forwards the tap to the panel's playback manager; a null manager makes the tap do
         * nothing.
         */
        private fun togglePlayback(panel: DeezerPlayerPanel, v: View) {
            panel.audioPlayerManager?.skipToPrevious()
        }

    }

    init {

        arguments?.getString("com.allevan.android.goevent.args.AUDIO_URL")
        arguments?.getParcelableArrayList<Parcelable>("com.allevan.android.goevent.args.DEEZER_TRACKS")

        // Assigned here because the field is declared without an initializer; the listener gets
        // the activity and the optional callback.
        clickListener = DeezerConnectListener(activity, audioListener)
    }

}
