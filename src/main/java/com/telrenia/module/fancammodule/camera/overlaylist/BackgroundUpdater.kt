/*
 * Callback object that sets each drawable it receives as the background of a list row's item view.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.graphics.drawable.Drawable

internal class BackgroundUpdater(private val holder: OverlayListAdapter.OverlayViewHolder) : (Drawable) ->
Unit {
    override fun invoke(drawable: Drawable) {
        holder.itemView.setBackground(drawable)
    }
}
