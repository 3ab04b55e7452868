/*
 * Renders a compact bottom audio bar that mirrors an AudioPlaybackManager and opens the full
 * player. createView must run first: it inflates and themes the layout, stores the views, resolves
 * a fallback audio link and type from configuration, and draws the initial track state. The
 * callbacks then set the button state and switch between the loading label and the track info
 * group. Taps on the bar, an upward fling and some play-button taps lead to openFullPlayer.
 */
package com.allevan.android.goevent.modules.base.audio.player.bottom

import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable
import com.allevan.android.goevent.gcframework.util.ErrorReporter
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.util.AudioLinkUtils
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton.PlayerState2
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerFragment
import fm.golive.copenhellf6afdf3d.R
import kotlin.math.abs

/**
 * Both values may be null. With no activity, the error popup and startActivity are skipped. With
 * no manager, the bar shows the empty state.
 */
open class BottomAudioPlayerView(
    open val activity: FragmentActivity?,
    open val audioManager: AudioPlaybackManager?
) : BottomAudioPlayerListener, View.OnTouchListener {

    open var rootView: View? = null
    open var playButton: AudioPlayerButton? = null
    open var titleView: TextView? = null
    open var subtitleView: TextView? = null
    open var loadingView: TextView? = null
    open var emptyTextView: TextView? = null
    open var trackInfoGroup: Group? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * Derived in createView and sent by openFullPlayer only when there is no current track.
     */
    private var audioType: AudioType? = null
    private var audioUrl: String? = null
    /**
     * Returns null here, so createView hides the artwork unless a subclass overrides this.
     */
    open fun getImageUrl(): String? = null

    /**
     * Needs createView to have set playButton, because the cast throws on null. Playing shows
     * Pause; anything else, including a null manager, shows Stop.
     */
    override fun onPlayStateChanged(audioPlaybackManager: AudioPlaybackManager?) {
        (playButton as AudioPlayerButton).state = if(audioPlaybackManager?.isPlaying == true) PlayerState2.Pause else PlayerState2.Stop
        loadingView?.visibility = View.GONE
        trackInfoGroup?.visibility = View.VISIBLE
    }

    /**
     * Shows Play so the button offers to resume, and undoes the loading display left by onLoading.
     */
    override fun onPaused(audioPlaybackManager: AudioPlaybackManager?) {
        (playButton as AudioPlayerButton).state = PlayerState2.Play
        loadingView?.visibility = View.GONE
        trackInfoGroup?.visibility = View.VISIBLE
    }

    /**
     * Reports the localized error only when an activity exists, then resets the bar the same way
     * onPaused does.
     */
    override fun onError(audioPlaybackManager: AudioPlaybackManager?) {
        activity?.let {
            ErrorReporter.showError(it, TextManager.getInstance(it).getText(101105), "ERROR_DEFAULT")
        }
        (playButton as AudioPlayerButton).state = PlayerState2.Play
        loadingView?.visibility = View.GONE
        trackInfoGroup?.visibility = View.VISIBLE
    }

    /**
     * A null manager or null track switches to the empty state. Loading visibility is left
     * unchanged.
     */
    override fun onTrackChanged(audioPlaybackManager: AudioPlaybackManager?) {
        val track = audioPlaybackManager?.currentTrack
        if (track != null) {
            titleView?.text = track.trackName
            subtitleView?.text = track.artist
            showEmptyState(false)
        } else {
            showEmptyState(true)
        }
    }

    /**
     * Reverses the other state callbacks until one of them restores the track info.
     */
    override fun onLoading(audioPlaybackManager: AudioPlaybackManager?) {
        (playButton as AudioPlayerButton).state = PlayerState2.Loading
        loadingView?.visibility = View.VISIBLE
        trackInfoGroup?.visibility = View.GONE
    }

    /**
     * The value is passed through without clamping.
     */
    override fun onProgressChanged(progressPercentage: Int) {
        (playButton as AudioPlayerButton).setProgress(progressPercentage)
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        rootView = inflater?.inflate(R.layout.audioplayer_basic_bottom, container, false)
        // playlist_url is read only when radio_url is null or empty.
        audioUrl = ConfigManager.getInstance(activity).getString("radio_url")
        // The type stays AudioTypeUnknown unless a non-empty link exists. For example, an
        // unrecognized non-empty link becomes AudioTypePlaylist.
        audioType = AudioType.AudioTypeUnknown

        if(TextUtils.isEmpty(audioUrl)) {
            audioUrl = ConfigManager.getInstance(activity).getString("playlist_url")
        }

        // a link of no streaming service is an XML playlist (AudioServiceHelper: PodcastsService)
        audioUrl?.takeIf { it.isNotEmpty() }?.apply { audioType = AudioLinkUtils.getAudioType(this).takeUnless { it == AudioType.AudioTypeUnknown } ?: AudioType.AudioTypePlaylist }

        rootView?.setBackgroundColor(ThemeDrawables.getInstance(activity?.baseContext).getColorValue("audioPlayer_bottom_background"))
        // Created here so that onTouch can pass ACTION_DOWN events to the fling listener.
        gestureDetector = GestureDetector(activity, FlingGestureListener())

        rootView?.setOnClickListener { v -> onRootClick(v) }

        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.apply {
            this.text = TextManager.getInstance(activity).getText(110)
        }

        titleView = rootView?.findViewById(R.id.audioplayer_current_track_zone_title)
        subtitleView = rootView?.findViewById(R.id.audioplayer_current_track_zone_subtitle)
        titleView?.setTextColor(ThemeDrawables.getInstance(activity).getColorValue("white"))
        subtitleView?.setTextColor(ThemeDrawables.getInstance(activity).getColorValue("white_77"))
        loadingView = rootView?.findViewById(R.id.audioplayer_current_track_zone_loading)
        loadingView?.setTextColor(ThemeDrawables.getInstance(activity).getColorValue("white"))
        (rootView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button) as AudioPlayerButton).apply {
            // This block is reached only if the cast above succeeds; that cast throws when a null
            // inflater left rootView unset.
            playDrawable = ButtonDrawable(context, "audioplayer_button_play", "white")
            pauseDrawable = ButtonDrawable(context, "audioplayer_button_pause", "white")
            stopDrawable = ButtonDrawable(context, "audioplayer_button_stop", "white")
            //Progress circle
            progressCircle?.backgroundPaintColor = ThemeDrawables.getInstance(activity).getColorValue("white_33")
            progressCircle?.progressPaintColor = ThemeDrawables.getInstance(activity).getColorValue("white")
            setOnClickListener { v -> onPlayButtonClick(v) }
            // From here on, the state callbacks can cast playButton without throwing.
            playButton = this
        }

        emptyTextView = rootView?.findViewById(R.id.audioplayer_bottom_empty_text)
        emptyTextView?.setTextColor(ThemeDrawables.getInstance(activity).getColorValue("white"))
        emptyTextView?.text = TextManager.getInstance(activity).getText(101117)

        // Only the four state callbacks toggle this group; showEmptyState leaves it alone.
        trackInfoGroup = rootView?.findViewById(R.id.audioplayer_current_track_zone_track_infos)

        // The image is hidden by default and shown with an AutocolorDrawable only when getImageUrl
        // returns non-null.
        rootView?.findViewById<ImageView>(R.id.audioplayer_current_track_zone_image)?.let {
            it.visibility = View.GONE
            getImageUrl()?.apply { 
                it.setImageDrawable(AutocolorDrawable(it.context, this))
                it.visibility = View.VISIBLE
            }
        }

        // Draws the current state at once rather than waiting for the first callback.
        onTrackChanged(audioManager)

        return rootView
    }

    override fun onDestroy() {

    }

    /**
     * Only ACTION_DOWN reaches the detector, and ACTION_UP becomes a click. Returning false leaves
     * the event unconsumed.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when {
            motionEvent?.action == MotionEvent.ACTION_DOWN -> gestureDetector?.onTouchEvent(motionEvent)
            motionEvent?.action == MotionEvent.ACTION_UP -> view?.performClick()
        }
        return false
    }

    private fun onRootClick(view: View) {
        openFullPlayer()
    }

    private fun onPlayButtonClick(view: View) {
        // Opens the full player only at index 0 with no current track. Since openFullPlayer yields
        // Unit, run executes only when takeIf fails, and it does nothing for a null manager.
        audioManager?.takeIf { it.currentIndex == 0 && it.currentTrack == null }?.let {
            openFullPlayer()
        } ?: run {
            audioManager?.skipToPrevious()
        }
    }

    /**
     * Title, subtitle and button are hidden while the empty text shows, and shown again when it is
     * hidden.
     */
    open fun showEmptyState(showEmptyState: Boolean) {
        emptyTextView?.visibility = if (showEmptyState) View.VISIBLE else View.GONE
        titleView?.visibility = if (showEmptyState) View.GONE else View.VISIBLE
        subtitleView?.visibility = if (showEmptyState) View.GONE else View.VISIBLE
        playButton?.visibility = if (showEmptyState) View.GONE else View.VISIBLE
    }

    /**
     * With no current track or no manager, this passes the configured link and type. With a track
     * but no pending bundle, it passes that track's type and url. Otherwise it only sets PLAYING
     * to true. PLAYING is false in the first two cases.
     */
    open fun openFullPlayer() {
        val args = Bundle()

        when {
            audioManager?.currentTrack == null -> {
                args.putBoolean("com.allevan.android.goevent.args.PLAYING", false)
                args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", audioType)
                args.putString("com.allevan.android.goevent.args.AUDIO_URL", audioUrl)
            }
            AudioPlaybackManager.getPendingBundle() == null -> {
                val item = audioManager?.currentTrack
                args.putBoolean("com.allevan.android.goevent.args.PLAYING", false)
                args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", item?.type)
                args.putString("com.allevan.android.goevent.args.AUDIO_URL", item?.url)
            }
            else -> {
                args.putBoolean("com.allevan.android.goevent.args.PLAYING", true)
            }
        }

        // Builds an intent for GOBlurModalActivity hosting FullAudioPlayerFragment with a blurred
        // background. Nothing starts when activity is null.
        DeepLinkRouter.createActivityIntent(
                activity,
                GOBlurModalActivity::class.java,
                FullAudioPlayerFragment::class.java,
                args).apply {

            putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true)

            activity?.startActivity(this)
        }
    }

    private inner class FlingGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
        ): Boolean {
            when {
                // Fires only on upward flings that are more vertical than horizontal, since screen
                // Y grows downward. For example, velocityX 200 with velocityY -900 opens the
                // player, while velocityY 900 does not.
                abs(velocityY) > abs(velocityX) && velocityY < 0 -> {
                    openFullPlayer()
                }
            }
            // The superclass returns false, so the fling is not reported as consumed.
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }
}
