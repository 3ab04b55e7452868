/*
 * Shows a SoundCloud track in the full player, with the SoundCloud logo loaded from the bundled
 * drawables as the streaming service icon. Unlike AppleMusicPlayer2, it takes its player mode from
 * the AudioType passed in.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud

import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerView
import com.allevan.android.goevent.modules.base.audio.player.full.PlayerMode
import com.allevan.android.goevent.modules.base.audio.player.full.StreamingProvider

/**
 * The full player of a SoundCloud track: the full player with the SoundCloud logo on its streaming service button.
 */
class SoundCloudFullPlayer(private val audioType: AudioType, activity: FragmentActivity, manager: AudioPlaybackManager?) : FullAudioPlayerView(activity, manager) {

    override val provider = StreamingProvider.Soundcloud

    /**
     * Starts from audioType.playerMode; being a var, it can be reassigned after construction.
     */
    override var playerMode: PlayerMode = audioType.playerMode

    override val streamingServiceIcon: Drawable?
        get() = GoImageManager.obtain(activity).loadBundledDrawable("soundcloud_logo_white")
}
