package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic

import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerView
import com.allevan.android.goevent.modules.base.audio.player.full.StreamingProvider

/**
 * The full player of a Apple Music track: the full player with the Apple Music logo on its streaming service button.
 */
class AppleMusicPlayer2(activity: FragmentActivity, manager: AudioPlaybackManager?) : FullAudioPlayerView(activity, manager) {

    override val provider = StreamingProvider.Applemusic

    override val streamingServiceIcon: Drawable?
        get() = GoImageManager.obtain(activity).loadBundledDrawable("applemusic_logo_white")
}
