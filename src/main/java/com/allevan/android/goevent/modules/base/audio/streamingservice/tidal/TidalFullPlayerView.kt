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

class TidalFullPlayerView(activity : FragmentActivity, manager : AudioPlaybackManager?)
: FullAudioPlayerView(activity, manager) {

    private val activity = activity
    private var serviceType = StreamingProvider.Tidal;
    private var playerMode = PlayerMode.Playlist
    private var available = false

    private val clickListener: View.OnClickListener = OpenTidalClickListener(activity)

    override fun getStreamingServiceIcon(): Drawable? {
        return GoImageManager.getInstance(activity)
            .loadBundledDrawable("tidal_logo_white")
    }

    override fun updateStreamingServiceButton() {
        super.updateStreamingServiceButton()

        view?.findViewById<Button>(R.id.audioplayer_streaming_service_button)
            ?.setCompoundDrawablesWithIntrinsicBounds(null, null, streamingServiceIcon, null)
    }

    override fun getProvider() = serviceType

    override fun isStreamingServiceDisabled() = available

    override fun setPlayerMode(playerMode: PlayerMode) {
        this.playerMode = playerMode
    }

    override fun getPlayerMode() = playerMode

    override fun getActivity() = activity

    override fun getStreamingServiceLabel(): String {
        return TextManager.getInstance(getActivity()).getText(503014)
    }

    override fun getStreamingServiceClickListener() = clickListener
}
