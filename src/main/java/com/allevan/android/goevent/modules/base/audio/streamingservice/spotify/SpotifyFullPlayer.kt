/*
 * Adapts the shared full-screen audio player to Spotify by supplying its icon, label, button
 * layout and a click listener that opens the Spotify store page. Whether the connect button is
 * still needed is worked out on each read from the stored token and the live connection. Track
 * details go into the current-track zone with one themed text color, and the cover image falls
 * back to a default sized to the zone layout. Showing content waits on the Spotify connection, and
 * player mode is kept in a private field.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuth
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyHelper
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerView
import com.allevan.android.goevent.modules.base.audio.player.full.PlayerMode
import com.allevan.android.goevent.modules.base.audio.player.full.StreamingProvider
import fm.golive.copenhellf6afdf3d.R

open class SpotifyFullPlayer(
    override val activity: FragmentActivity,
    playbackManager: AudioPlaybackManager
) : FullAudioPlayerView(activity, playbackManager) {

    /**
     * Never reassigned, so provider always reports Spotify.
     */
    private var service: StreamingProvider = StreamingProvider.Spotify
    /**
     * Backs playerMode and starts at Playlist until something sets another mode.
     */
    private var source : PlayerMode = PlayerMode.Playlist


    override val provider: StreamingProvider
        get() = this.service

    /**
     * A getter, so each read asks the image manager for a new drawable instead of caching one.
     */
    override val streamingServiceIcon: Drawable?
        get() = GoImageManager.obtain(activity).createAutocolorDrawable("spotify_logo_small", null, null)

    override val streamingServiceLabel: String
        get() = TextManager.getInstance(activity).getText(123)


    /**
     * An initializer rather than a getter, so a single listener instance is created at
     * construction and reused.
     */
    override val streamingServiceClickListener: View.OnClickListener? =
        SpotifyMarketClickListener(activity = activity)

    override val streamingServiceLayout: Int
        get() = R.layout.audioplayer_spotify_button

    // True once Spotify is authorized and connected, so the connect button is no longer needed.
    override val isStreamingServiceDisabled: Boolean
        get() = activity != null
                && (SpotifyAuth.isAccessTokenValid(activity) || SpotifyAuth.needsTokenRefresh(activity))
                && SpotifyHelper.isConnected(activity)

    /**
     * Reads and writes only the private source field.
     */
    override var playerMode: PlayerMode
        get() = this.source
        set(mode) {
            this.source = mode
        }

    /**
     * Each view is looked up twice, once for text and once for color, and views missing from
     * rootView are skipped by the safe calls.
     */
    override fun showTrackInfo(track: GOAudioTrackItem) {
        val songTitle: String? = track.trackName
        val artistName: String? = track.artist
        val duration: String? = track.formattedDuration
        val trackPicUrl = track.displayCover
        val color: Int =
            ThemeDrawables.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text")
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_title)?.text = songTitle
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_title)
            ?.setTextColor(color)
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle)?.text =
            artistName
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle)
            ?.setTextColor(color)
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle2)?.text =
            duration
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle2)
            ?.setTextColor(color)
        // The big current-track layout gets the big default picture, and any other layout gets the
        // small one.
        val defaultTrackDrawable: String =
            if (getCurrentTrackZoneLayout() == R.layout.audioplayer_full_current_track_zone_big) {
                "audioplayerwidget_artistpicture_defaultbig"
            } else {
                "audioplayerwidget_artistpicture_defaultsmall"
            }
        // The same default serves as both placeholder and error image, so a failed or missing
        // cover looks like a cover still loading.
        GoImageManager.obtain(activity).loadImageWithPlaceholderAndError(
            trackPicUrl,
            rootView?.findViewById<ImageView>(R.id.audioplayer_current_track_zone_image),
            defaultTrackDrawable,
            defaultTrackDrawable
        )
    }

    /**
     * Defers the parent's content until SpotifyHelper reports a connection, and passes no second
     * callback.
     */
    override fun showContent() {
        if (activity != null) {
            // super inside the lambda calls FullAudioPlayerView's implementation, so the callback
            // does not re-enter this override.
            SpotifyHelper.connect(activity, {super.showContent()}, null)
        }
    }
}
