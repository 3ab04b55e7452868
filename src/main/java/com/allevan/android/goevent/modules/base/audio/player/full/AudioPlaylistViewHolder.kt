/*
 * Holds a playlist row's counter, duration and indicator views for reuse.
 */
package com.allevan.android.goevent.modules.base.audio.player.full

import android.widget.ImageView
import android.widget.TextView

internal class AudioPlaylistViewHolder {
    var positionView: TextView? = null
    var durationView: TextView? = null
    var indicatorView: ImageView? = null
}
