/*
 * Supplies the Deezer-specific parts of the full-screen player: a label from TextManager, a small
 * bundled logo, the Deezer provider value, and a connect listener bound to the activity and audio
 * callback. The flag behind isStreamingServiceDisabled is computed once, during construction, from
 * the Deezer client's session and a status stored in encrypted preferences. Because of that, later
 * logins or logouts are not seen by an existing instance. The label and icon, by contrast, are
 * fetched again on every read.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.DeezerClientManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.audio.AudioCallback
import com.allevan.android.goevent.modules.base.audio.player.full.FullAudioPlayerView
import com.allevan.android.goevent.modules.base.audio.player.full.StreamingProvider

class DeezerFullPlayer(override val activity: FragmentActivity, private val audioPlayer: AudioCallback, private val manager: AudioPlaybackManager) :
    FullAudioPlayerView(activity, manager) {

    private val playerType = StreamingProvider.Deezer
    /**
     * Property initializers run in declaration order during construction, so this check happens
     * once, before clickListener is created.
     */
    private val deezerAvailable: Boolean = getProviderAvailable()
    /**
     * One listener instance is created up front and the same one is returned on every read.
     */
    private val clickListener: View.OnClickListener = DeezerConnectListener(activity, audioPlayer)

    override val audioPlayerManager: AudioPlaybackManager
        get() = manager

    override val streamingServiceLabel: String?
        get() = TextManager.getInstance(activity).getText(123)

    override val streamingServiceIcon: Drawable?
        get() = GoImageManager.obtain(activity).loadBundledDrawable("deezer_logo_small")

    override val provider: StreamingProvider
        get() = playerType

    override val streamingServiceClickListener: View.OnClickListener?
        get() = clickListener

    override val isStreamingServiceDisabled: Boolean
        get() = deezerAvailable

    private fun getProviderAvailable(): Boolean {
        // Without a valid session the result is false and the preferences are never opened.
        if (DeezerClientManager.getInstance(activity).deezerClient.hasValidSession()) {
            // Without an application context the stored status cannot be read; treated as available
            val status = activity.applicationContext?.let {
                EncryptedSharedPreferences(
                    PreferenceKeys.getDeezer(),
                    it
                ).getInt("status", -1)
            }
            // A stored status of 0 gives true, while a missing key returns the default of -1 and
            // gives false.
            return status != -1
        }
        return false
    }
}
