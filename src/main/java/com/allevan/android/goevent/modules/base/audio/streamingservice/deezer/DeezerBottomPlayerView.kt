/*
 * Builds the Deezer version of the compact bottom player by taking the layout the base view
 * creates and restyling it. The background becomes white and the text black. The play, pause and
 * stop icons and the progress ring are drawn in black, and the Deezer logo fills the image slot.
 * One constraint is also moved so the second subtitle line, not the first, sits on the bottom
 * edge. The base class must run its view creation first, because every lookup and field used here
 * refers to the views it produced. showEmptyState then keeps that root visible after the base
 * class has toggled the empty state.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.content.BroadcastReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomAudioPlayerView
import fm.golive.copenhellf6afdf3d.R

class DeezerBottomPlayerView(override val activity: FragmentActivity, private val manager: AudioPlaybackManager) :
    BottomAudioPlayerView(activity, manager) {

    private var receiver: BroadcastReceiver? = null
    /**
     * Set during createView from the root's constraintLayout; it stays null before that call or
     * when the root has no such view.
     */
    private var layout: ConstraintLayout? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // Runs the base inflation first; titleView, subtitleView, emptyTextView and loadingView
        // are all read after it, so this call must stay at the top.
        val rootView = super.createView(inflater, container)

        // CONTAINER VIEW
        rootView?.setBackgroundColor(
            ThemeDrawables.getInstance(activity?.baseContext)
                .getColorValue("white"))

        // EMPTY VIEW
        emptyTextView?.text = TextManager.getInstance(activity)
            .getText(502300)

        // MAIN CONTAINER VIEW
        layout = rootView?.findViewById(R.id.constraintLayout)
        // The edits only take effect at applyTo; clone copies the layout's current constraints, so
        // constraints not touched here are kept as they are.
        val set = ConstraintSet()
        set.clone(layout)
        // Drops the first subtitle's bottom anchor so it no longer competes with the second
        // subtitle for the parent's bottom edge.
        set.clear(R.id.audioplayer_current_track_zone_subtitle, ConstraintSet.BOTTOM)
        // The margin of 8 is passed straight to ConstraintSet, which reads it as pixels, not dp.
        set.connect(R.id.audioplayer_current_track_zone_subtitle2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 8)
        set.applyTo(layout)


        // COLORS & ICONS
        titleView?.setTextColor(
            ThemeDrawables.getInstance(activity)
                .getColorValue("black")
        )

        subtitleView?.setTextColor(
            ThemeDrawables.getInstance(activity)
                .getColorValue("black_75")
        )

        emptyTextView?.setTextColor(
            ThemeDrawables.getInstance(activity)
                .getColorValue("black")
        )

        val loadingView = loadingView
        // The loading label sits inside loadingView, not directly under rootView, so it is looked
        // up there.
        val loading = loadingView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)
        loading?.setTextColor(
            ThemeDrawables.getInstance(activity)
            .getColorValue("black")
        )

        // Player buttons
        val play = rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_player_button) as? AudioPlayerButton

        // play is null when the view is missing or is not an AudioPlayerButton, because of the
        // safe cast; in that case no icons are styled.
        if (play != null) {
            play.playDrawable = ButtonDrawable(
                play.context,
                "audioplayer_button_play",
                "black")
            play.pauseDrawable = ButtonDrawable(
                play.context,
                "audioplayer_button_pause",
                "black")
            play.stopDrawable = ButtonDrawable(
                play.context,
                "audioplayer_button_stop",
                "black")

            // The progress ring is optional on the button; its track is drawn with the lighter
            // colour and its fill with solid black.
            val circle = play.progressCircle
            if (circle != null) {
                circle.backgroundPaintColor =
                    ThemeDrawables.getInstance(activity)
                        .getColorValue("black_33")
                circle.progressPaintColor =
                    ThemeDrawables.getInstance(activity)
                        .getColorValue("black")
            }
        }

        // The assignment happens even when play is null, so the base class's playButton then
        // becomes null.
        playButton = play

        // IMAGE
        val img = rootView?.findViewById<ImageView>(R.id.audioplayer_current_track_zone_image)
        if (img != null) {
            // The image is forced visible here, whatever visibility the base layout gave it.
            img.visibility = View.VISIBLE
            val logo = AutocolorDrawable(img.context, "deezer_icon_black")
            img.setImageDrawable(logo)
        }

        return rootView
    }

    override val audioManager: AudioPlaybackManager
        get() = manager

    override fun onDestroy() {
        // Unregistering happens only when a receiver has been stored and an activity exists.
        if (receiver != null && activity != null) {
            activity.unregisterReceiver(receiver)
        }
    }

    override fun showEmptyState(show: Boolean) {
        // The base call goes first so that the visibility set on the next line overrides whatever
        // it chose.
        super.showEmptyState(show)
        // the layout's root frame stays shown, with the Deezer logo
        rootView?.visibility = View.VISIBLE
    }
}
