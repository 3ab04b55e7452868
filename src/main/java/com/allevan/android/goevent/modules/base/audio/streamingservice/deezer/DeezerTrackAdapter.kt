/*
 * Adapts the shared playlist adapter to the Deezer player's black theme. It overrides only the row
 * text colours, the play indicator image and colour, the counter gravity and the item height, and
 * leaves list binding to the parent.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.modules.base.audio.player.full.AudioPlaylistAdapter

class DeezerTrackAdapter(
    context: Context,
    items: List<GOAudioTrackItem>,
    playbackController: AudioPlaybackManager?
) : AudioPlaylistAdapter(context, items, playbackController) {

    /**
     * The three-state list is black in its first state and black_75 in the other two.
     */
    override fun applyTextColor(textView: TextView?) {
        textView?.setTextColor(
            ThemeDrawables.getInstance(context).createThreeStateColorStateList(
                "black",
                "black_75",
                "black_75"
            )
        )
    }

    /**
     * Uses the same colours as applyTextColor, so disabled rows look like enabled ones.
     */
    override fun applyDisabledTextColor(textView: TextView?) {
        textView?.setTextColor(
            ThemeDrawables.getInstance(context).createThreeStateColorStateList(
                "black",
                "black_75",
                "black_75"
            )
        )
    }

    /**
     * Key of the image used for the play indicator; it is tinted with indicatorColorName.
     */
    override val indicatorImageKey: String = "audioplayer_deezer_trackszone_playindicator"
    override val indicatorColorName: String = "black"

    /**
     * Centres the counter; the nullable type lets other adapters return null here instead.
     */
    override val counterGravity: Int? = Gravity.CENTER

    override val itemHeight: Int = -1
}
