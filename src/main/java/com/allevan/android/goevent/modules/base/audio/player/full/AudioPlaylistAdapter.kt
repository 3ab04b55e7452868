/*
 * Renders each audio track as a themed list row showing a counter, the track title, the artist and
 * the duration, and highlights the row whose track the playback manager reports as loaded. A row
 * view is built once with a view holder stored in its tag; later calls for recycled rows only
 * refill text, colors and the left accessory. Subclasses can change the counter gravity, the
 * height requested for the counter view, and the indicator image and tint.
 */
package com.allevan.android.goevent.modules.base.audio.player.full

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.widget.AccessoryListCell
import fm.golive.copenhellf6afdf3d.R

/**
 * playbackState may be null, in which case every row is drawn with the disabled colors and a
 * numeric counter.
 */
open class AudioPlaylistAdapter(
    context: Context,
    tracks: List<GOAudioTrackItem>,
    private val playbackState: AudioPlaybackManager?
) :
    ArrayAdapter<GOAudioTrackItem>(context, 0, tracks) {
    /**
     * When null, the counter keeps the gravity from its style; otherwise this value is set on the
     * counter view.
     */
    protected open val counterGravity: Int? = null

    /**
     * A theme color name that ThemeDrawables resolves once per new row to tint the playing
     * indicator drawable.
     */
    protected open val indicatorColorName: String = "white"

    open val indicatorImageKey: String = "audioplayer_trackszone_playindicator"

    protected open val itemHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Sets the normal three-state text color first, then keeps the view's current typeface and
     * adds the bold style.
     */
    private fun applyBoldTextColor(view: TextView?) {
        applyTextColor(view)
        view?.setTypeface(view.getTypeface(), Typeface.BOLD)
    }

    /**
     * Uses the disabled base color, while the pressed and selected states share the color that
     * applyTextColor uses for those states.
     */
    open fun applyDisabledTextColor(view: TextView?) {
        if (view != null) {
            view.setTextColor(
                ThemeDrawables.getInstance(context)
                    .createThreeStateColorStateList(
                        "audioPlayer_artistAndTrack_text_disabled",
                        "audioPlayer_artistAndTrack_text_selected",
                        "audioPlayer_artistAndTrack_text_selected"
                    )
            )
        }
    }

    open fun applyTextColor(view: TextView?) {
        if (view != null) {
            view.setTextColor(
                ThemeDrawables.getInstance(context)
                    .createThreeStateColorStateList(
                        "audioPlayer_artistAndTrack_text",
                        "audioPlayer_artistAndTrack_text_selected",
                        "audioPlayer_artistAndTrack_text_selected"
                    )
            )
        }
    }

    /**
     * New rows are fully styled here, while recycled rows only get their per-position content and
     * state styling.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycling relies on every row this adapter returns being an AccessoryListCell.
        var cell = convertView as AccessoryListCell?
        if (cell == null) {
            cell = AccessoryListCell(context)
            cell.setTitleColor(
                ThemeDrawables.getInstance(cell.context).createSingleColorStateList(
                    "black"
                )
            )
            cell.setSubtitleColor(
                ThemeDrawables.getInstance(cell.context).createSingleColorStateList(
                    "black"
                )
            )
            cell.setBackgroundColor(
                ThemeDrawables.getInstance(cell.context).createStateDrawableWithStates(
                    "transparent",
                    "audioPlayer_tracksZone_cellItem_pressedBackgroundColor",
                    "audioPlayer_tracksZone_cellItem_selectedBackgroundColor"
                )
            )
            cell.setListSeparatorColor(
                ThemeDrawables.getInstance(cell.context).getColorValue("audioPlayer_artistAndTrack_text")
            )
            // The holder keeps the counter, indicator and duration views so later binds can swap
            // the left accessory without rebuilding them.
            val holder = AudioPlaylistViewHolder()
            holder.positionView = TextView(
                context,
                null,
                R.style.Goevent_Widget_AudioPlayerItemView_Counter
            )
            holder.positionView?.layoutParams?.height = itemHeight
            counterGravity?.let { gravity ->
                holder.positionView?.gravity = gravity
            }
            cell.setLeftAccessoryView(holder.positionView)
            // The indicator is created with every new row but only attached when that row's track
            // is loaded and the player state is 1 or 2.
            holder.indicatorView = ImageView(context)
            holder.indicatorView?.setImageDrawable(
                GoImageManager.obtain(context).getPressedAutocolorDrawable(indicatorImageKey)
            )
            holder.indicatorView?.drawable?.setTint(
                ThemeDrawables.getInstance(context)
                    .getColorValue(indicatorColorName)
            )
            holder.durationView = TextView(context)
            holder.durationView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            cell.setRightAccessoryView(holder.durationView)
            cell.tag = holder
        }
        val holder = cell.tag as AudioPlaylistViewHolder
        // A null item leaves the title, subtitle and duration from the recycled row's earlier bind
        // in place.
        val item = getItem(position)
        if (item != null) {
            cell.setTitle(item.trackName)
            cell.setSubtitle(item.artist)
            holder.durationView?.text = item.formattedDuration
        }
        // The property is copied to a local value so that its null check allows the calls made on
        // it in the next lines.
        val playbackManager = playbackState
        // Only the loaded track gets the normal colors and a bold title; every other row uses the
        // disabled colors.
        if (playbackManager != null && playbackManager.isTrackLoaded(item)) {
            val mode = playbackManager.playerState
            applyBoldTextColor(cell.titleView)
            applyTextColor(cell.subtitle)
            applyTextColor(holder.durationView)
            // Player states 1 and 2 show the indicator icon instead of the track number
            if (mode == 1 || mode == 2) {
                cell.setLeftAccessoryView(holder.indicatorView)
            } else {
                // The counter is one-based, so position 0 shows "1" and position 4 shows "5".
                holder.positionView?.text = (position + 1).toString()
                applyTextColor(holder.positionView)
                cell.setLeftAccessoryView(holder.positionView)
            }
        } else {
            applyDisabledTextColor(cell.titleView)
            applyDisabledTextColor(cell.subtitle)
            applyDisabledTextColor(holder.durationView)
            // The counter text is rewritten on each bind because a recycled cell may still show
            // the number of another position.
            holder.positionView?.text = (position + 1).toString()
            applyDisabledTextColor(holder.positionView)
            cell.setLeftAccessoryView(holder.positionView)
        }
        return cell
    }
}
