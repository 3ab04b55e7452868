/*
 * Builds and updates the default full-screen audio player screen. createView inflates a skeleton
 * layout and fills its ViewStubs with the current-track, playlist, streaming-service and error
 * zones, chosen by playerMode and the open layout properties. It then binds buttons and theme
 * colours. After that, the show methods toggle visibility and the AudioPlayerButton state on the
 * inflated views, looking children up from rootView each time, so they have no effect until
 * createView has run. Subclasses customize the screen by overriding the open layouts, colours,
 * label, icon and click listener.
 */
package com.allevan.android.goevent.modules.base.audio.player.full

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentActivity

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.audio.AudioUtils
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton

import fm.golive.copenhellf6afdf3d.R

/**
 * audioPlayerManager is nullable and every call on it here goes through a safe call, so with null
 * the play and share clicks do nothing and showPlaybackState shows Stop.
 */
open class FullAudioPlayerView(open val activity: FragmentActivity, open val audioPlayerManager: AudioPlaybackManager?) : AudioPlayerView {

    /**
     * Its name plus "_play_button" becomes the play button's content description.
     */
    override val provider = StreamingProvider.NoProvider
    /**
     * Must be set before createView, because it picks the current-track layout, decides whether
     * the playlist zone is inflated and decides whether trackList returns a list.
     */
    override var playerMode: PlayerMode = PlayerMode.Playlist
    /**
     * Always true here, so updateStreamingServiceButton takes the disabled branch unless a
     * subclass overrides this.
     */
    override val isStreamingServiceDisabled: Boolean = true

    /**
     * Label and left icon for the streaming service button. The icon is applied in both branches,
     * but the label only when the service is enabled.
     */
    open val streamingServiceLabel: String? = null
    open val streamingServiceIcon: Drawable? = null

    /**
     * Set by createView. Every view lookup in the show methods starts here, so those calls do
     * nothing while it is null.
     */
    open var rootView: View? = null
    /**
     * Roots of the inflated zones, each null until createView inflates its stub. tracksZoneView
     * stays null outside Playlist mode.
     */
    open var currentTrackZoneView: View? = null
    open var tracksZoneView: View? = null
    open var streamingServiceZoneView: View? = null
    open var errorView: View? = null

    /**
     * Applied only when the activity is a GOBlurModalActivity.
     */
    open val blurColor = Color.BLACK
    /**
     * A layout value of 0 or less makes createView skip that zone and leave its view null.
     */
    open val streamingServiceLayout : Int = R.layout.audioplayer_streaming_service_button
    open val tracksZoneLayout : Int = R.layout.audioplayer_tracks_zone
    open val errorLayout : Int = R.layout.audioplayer_full_error
    /**
     * Null by default, and installed only on the enabled branch of updateStreamingServiceButton.
     */
    open val streamingServiceClickListener : View.OnClickListener?
        get() = null

    /**
     * Radio mode uses the big current-track layout and every other mode the little one.
     * showTrackInfo compares against the big layout to pick the default artwork.
     */
    open fun getCurrentTrackZoneLayout() : Int {
        return if (playerMode == PlayerMode.Radio) {
            R.layout.audioplayer_full_current_track_zone_big
        } else {
            R.layout.audioplayer_deezer_full_current_track_zone_little
        }
    }

    /**
     * Only Playlist mode exposes the list, found by android.R.id.list in the inflated tree. Other
     * modes, or a call before createView, give null.
     */
    override val trackList : ListView?
        get() {
            return if (playerMode == PlayerMode.Playlist) {
                rootView?.findViewById<ListView?>(android.R.id.list)
            } else {
                null
            }
        }

    /**
     * A missing TextView is skipped, so a layout can leave out any of the text fields.
     */
    private fun setTextAndColor(containerView: View, @IdRes textViewId: Int, strText: String, @ColorInt intColor: Int) {
        val textView: TextView? = containerView.findViewById(textViewId)
        if (textView != null) {
            textView.text = strText
            textView.setTextColor(intColor)
        }
    }

    /**
     * Sets the themed text colour and the icon first, then branches. The disabled branch strips
     * the background, text, clickability and focus. The enabled branch applies the themed
     * background with normal, pressed and selected states, the label and
     * streamingServiceClickListener.
     */
    open fun updateStreamingServiceButton() {
        val streamingServiceButton = rootView?.findViewById<Button>(R.id.audioplayer_streaming_service_button)
        streamingServiceButton?.setTextColor(ThemeDrawables.getInstance(activity).createThreeStateColorStateList("audioPlayer_artistAndTrack_text", "audioPlayer_artistAndTrack_text_selected", "audioPlayer_artistAndTrack_text_selected"))
        streamingServiceButton?.setCompoundDrawablesWithIntrinsicBounds(streamingServiceIcon, null, null, null)
        if (isStreamingServiceDisabled) {
            streamingServiceButton?.isClickable = false
            streamingServiceButton?.isFocusable = false
            ViewUtils.setBackground(streamingServiceButton, null)
            streamingServiceButton?.text = null
        } else {
            ViewUtils.setBackground(streamingServiceButton, ThemeDrawables.getInstance(activity).createNamedButtonDrawable("audioPlayerFull_streamingService_buttonBackground_normal", "audioPlayerFull_streamingService_buttonBackground_pressed", "audioPlayerFull_streamingService_buttonBackground_selected", null, 0))
            streamingServiceButton?.text = streamingServiceLabel
            streamingServiceButton?.setOnClickListener(streamingServiceClickListener)
        }
    }

    /**
     * Called by createView after the stubs are inflated, and it binds the static styling and click
     * handlers of the current-track zone. In Playlist mode it also gives the list an inset divider
     * tinted with the track text colour.
     */
    open fun bindCurrentTrackZone() {
        val textManager = TextManager.from(activity)
        if (this.playerMode == PlayerMode.Playlist) {
            ThemeDrawables.getInstance(activity).setInsetDivider(rootView?.findViewById<ListView?>(android.R.id.list), "audioPlayer_artistAndTrack_text")
        }
        rootView?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)?.let{
            it.setPlayDrawable(ButtonDrawable(activity, "audioplayer_button_play", "white"))
            it.setPauseDrawable(ButtonDrawable(activity, "audioplayer_button_pause", "white"))
            it.setStopDrawable(ButtonDrawable(activity, "audioplayer_button_stop", "white"))
            it.progressCircle?.let { progressCircle ->
                progressCircle.backgroundPaintColor = ThemeDrawables.getInstance(activity).getColorValue("audioPlayerWidgetFull_radialCounter_totalTime")
                progressCircle.progressPaintColor = ThemeDrawables.getInstance(activity).getColorValue("audioPlayerWidgetFull_radialCounter_elapsedTime")
            }
            it.contentDescription = provider.name + "_play_button"
            it.setOnClickListener {
                audioPlayerManager?.skipToPrevious()
            }
        }
        // Only the text and colour are set here. showLoading, showPlayState and showPlaybackState
        // toggle its visibility.
        rootView?.findViewById<TextView?>(R.id.audioplayer_current_track_zone_loading)?.text = textManager.getText(110)
        rootView?.findViewById<TextView?>(R.id.audioplayer_current_track_zone_loading)?.setTextColor(ThemeDrawables.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text"))
        // The label depends on whether the mode is Radio. A click shares the current track's
        // extraUrl through the Facebook share dialog, then records a track share metric.
        rootView?.findViewById<AppCompatButton?>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.let {
            it.setTextColor(ThemeDrawables.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text"))
            it.text = if(this.playerMode == PlayerMode.Radio) textManager.getText(101102) else textManager.getText(101101)
            it.setCompoundDrawablesWithIntrinsicBounds(GoImageManager.obtain(it.context).createAutocolorDrawableWithMode("deezer_share", "white_33", "white", "white_33", PorterDuff.Mode.SRC_ATOP), null, null, null)
            it.setOnClickListener {
                // With no manager, or no current track, the click does nothing.
                val item = audioPlayerManager?.currentTrack
                if (item != null) {
                    val link = item.extraUrl
                    ShareDialog(activity).show(
                            ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(link))
                                    .build()
                    )

                    val params = Bundle()

                    params.putString("event_service", "facebook")
                    params.putString("event_type", if (item.isRadio()) "share_radio" else "share_track")
                    params.putString("event_identifier", provider.name)
                    // The metric carries "track_" plus the provider name for the track type, the
                    // timestamp as text, "artist - trackName" and the service name.
                    GOAnalyticsManager.from(activity).trackMetrics(
                            MetricsEvent.SharingMetrics.createTrackShareEvent(
                                    "track_" + AudioUtils.providerName(item.type),
                                    item.timestamp.toString() + "",
                                    item.artist + " - " + item.trackName,
                                    "facebook"
                            )
                    )
                }
            }
            // Enabled at bind time. showLoading disables it until showPlayState or
            // showPlaybackState enables it again.
            it.isEnabled = true
        }
    }

    /**
     * The order matters: every stub is filled before bindCurrentTrackZone and
     * updateStreamingServiceButton run, because both look up views inside the inflated zones.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as? GOBlurModalActivity)?.setBlurColor(blurColor)

        this.rootView = inflater.inflate(R.layout.audioplayer_skeleton, container, false)

        // The current-track zone is required, so a layout of 0 or less throws
        // IllegalArgumentException instead of building a player without it.
        val currentZoneLayout = getCurrentTrackZoneLayout()
        if (currentZoneLayout > 0) {
            val currentZoneStub : ViewStub? = rootView?.findViewById(R.id.audioplayer_current_track_zone)
            currentZoneStub?.layoutResource = currentZoneLayout
            currentTrackZoneView = currentZoneStub?.inflate()
        } else {
            throw IllegalArgumentException("Your fragment need to have a currentZoneLayout!!!")
        }

        if (this.playerMode == PlayerMode.Playlist) {
            val tracksZoneLayout = tracksZoneLayout
            if (tracksZoneLayout > 0) {
                // Requires the skeleton to contain this stub, because the non-null cast throws if
                // the lookup returns null.
                val tracksZoneStub : ViewStub = rootView?.findViewById<View>(R.id.audioplayer_tracks_zone) as ViewStub
                tracksZoneStub.layoutResource = tracksZoneLayout
                tracksZoneView = tracksZoneStub.inflate()
            }
        }

        val streamingServiceLayout = streamingServiceLayout
        if (streamingServiceLayout > 0) {
            val streamingServiceStub : ViewStub = rootView?.findViewById<View>(R.id.audioplayer_streaming_service_zone) as ViewStub
            streamingServiceStub.layoutResource = streamingServiceLayout
            streamingServiceZoneView = streamingServiceStub.inflate()
        }

        // The error zone is inflated up front but hidden. showError reveals it and showContent
        // hides it again.
        val error = errorLayout
        if (error > 0) {
            val errorStub : ViewStub = rootView?.findViewById<View>(R.id.audioplayer_error) as ViewStub
            errorStub.layoutResource = error
            errorView = errorStub.inflate()
            errorView?.visibility = View.GONE
        }

        bindCurrentTrackZone()
        updateStreamingServiceButton()

        return rootView
    }

    override fun createAdapter(mItems: List<GOAudioTrackItem>): AudioPlaylistAdapter {
        return AudioPlaylistAdapter(activity, mItems, audioPlayerManager)
    }

    /**
     * Fills the title, artist and formatted duration with the theme text colour. It then loads
     * displayCover into the artwork view, using one default image as both placeholder and error
     * image, in the big or small size to match the current layout.
     */
    override fun showTrackInfo(track: GOAudioTrackItem) {
        rootView?.let {
            val mainColor = ThemeDrawables.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text")
            setTextAndColor(it, R.id.audioplayer_current_track_zone_title, track.trackName, mainColor)
            setTextAndColor(it, R.id.audioplayer_current_track_zone_subtitle, track.artist, mainColor)
            setTextAndColor(it, R.id.audioplayer_current_track_zone_subtitle2, track.formattedDuration, mainColor)
        }

        val defaultImg = if (getCurrentTrackZoneLayout() == R.layout.audioplayer_full_current_track_zone_big) "audioplayerwidget_artistpicture_defaultbig" else "audioplayerwidget_artistpicture_defaultsmall"
        rootView?.let {
            GoImageManager.obtain(it.context).loadImageWithPlaceholderAndError(track.displayCover, it.findViewById<ImageView?>(R.id.audioplayer_current_track_zone_image), defaultImg, defaultImg)
        }
    }

    /**
     * The loading, play and playback states each set the same things: the button state, loading
     * text versus track infos, and whether sharing is enabled. Here sharing is turned off while
     * the track loads.
     */
    override fun showLoading() {
        rootView?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)?.setState(AudioPlayerButton.PlayerState2.Loading)
        rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.VISIBLE
        rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.GONE
        rootView?.findViewById<Button?>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = false
    }

    override fun setProgress(progress: Int) {
        rootView?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)?.setProgress(progress)
    }

    /**
     * Always shows the Play state, whatever the manager reports, unlike showPlaybackState.
     */
    override fun showPlayState() {
        rootView?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)?.setState(AudioPlayerButton.PlayerState2.Play)
        rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        rootView?.findViewById<Button?>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true
    }

    /**
     * Undoes showError by hiding the error zone and showing the content zones. The streaming
     * service zone is left as it is by both methods.
     */
    override fun showContent() {
        errorView?.visibility = View.GONE
        currentTrackZoneView?.visibility = View.VISIBLE
        tracksZoneView?.visibility = View.VISIBLE
    }

    /**
     * Shows Pause while the manager reports playing. It shows Stop otherwise, including when the
     * manager is null.
     */
    override fun showPlaybackState() {
        rootView?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)?.let {
            if (audioPlayerManager?.isPlaying == true) {
                it.setState(AudioPlayerButton.PlayerState2.Pause)
            } else {
                it.setState(AudioPlayerButton.PlayerState2.Stop)
            }
        }

        rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        rootView?.findViewById<Button?>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true
    }

    /**
     * Title and subtitle come from the bundle under the GCSyncService ERROR_TITLE and
     * ERROR_SUBTITLE keys. A missing key gives null, which leaves that text empty.
     */
    override fun showError(bundle: Bundle) {
        this.currentTrackZoneView?.visibility = View.GONE
        this.tracksZoneView?.visibility = View.GONE
        this.errorView?.findViewById<TextView?>(R.id.audioplayer_modal_error_title)?.text = bundle.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE")
        this.errorView?.findViewById<TextView?>(R.id.audioplayer_modal_error_title)?.setTextColor(ThemeDrawables.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text"))
        this.errorView?.findViewById<TextView?>(R.id.audioplayer_modal_error_subtitle)?.text = bundle.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE")
        this.errorView?.findViewById<TextView?>(R.id.audioplayer_modal_error_subtitle)?.setTextColor(ThemeDrawables.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text"))
        this.errorView?.visibility = View.VISIBLE

    }

    /**
     * Does the same as the disabled branch of updateStreamingServiceButton, for use after the view
     * is built. The icon and text colour set earlier stay in place.
     */
    override fun disableStreamingServiceButton() {
        val streamingServiceButton = rootView?.findViewById<Button>(R.id.audioplayer_streaming_service_button)
        streamingServiceButton?.isClickable = false
        streamingServiceButton?.isFocusable = false
        ViewUtils.setBackground(streamingServiceButton, null)
        streamingServiceButton?.text = null
    }
}
