/*
 * Full-screen audio player for Tidal, overriding the properties the shared full player view
 * declares for its streaming-service button. The button gets a label from TextManager and the
 * bundled Tidal logo on its right side, and a click launches Tidal through OpenTidalClickListener.
 * The provider is fixed to Tidal, while player mode is held locally and can be changed by callers.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerView
import com.allevan.android.goevent.modules.base.audio.player.full.PlayerMode
import com.allevan.android.goevent.modules.base.audio.player.full.StreamingProvider
import fm.golive.copenhellf6afdf3d.R

class TidalFullPlayerView(override val activity : FragmentActivity, manager : AudioPlaybackManager?)
: FullAudioPlayerView(activity, manager) {

    private var serviceType = StreamingProvider.Tidal;
    private var mode = PlayerMode.Playlist
    private var available = false

    /**
     * Created once per view, so every read of the click listener property returns the same
     * instance.
     */
    private val clickListener: View.OnClickListener = OpenTidalClickListener(activity)

    override val streamingServiceIcon: Drawable?
        get() = GoImageManager.obtain(activity)
            .loadBundledDrawable("tidal_logo_white")

    override fun updateStreamingServiceButton() {
        super.updateStreamingServiceButton()

        // Runs after the base update so that the logo in the right-hand compound drawable slot is
        // applied last; a missing root view or button is skipped.
        rootView?.findViewById<Button>(R.id.audioplayer_streaming_service_button)
            ?.setCompoundDrawablesWithIntrinsicBounds(null, null, streamingServiceIcon, null)
    }

    override val provider get() = serviceType

    override val isStreamingServiceDisabled get() = available

    override var playerMode: PlayerMode
        get() = mode
        set(playerMode) {
            this.mode = playerMode
        }

    override val streamingServiceLabel: String
        get() = TextManager.getInstance(activity).getText(503014)

    override val streamingServiceClickListener get() = clickListener
}
