/*
 * Spaces grid cells evenly. Every item gets `spacing` pixels on all four sides, and the
 * RecyclerView gets matching padding with clipping turned off.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BadgeListItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.setPadding(spacing, spacing, spacing, spacing)
        parent.clipToPadding = false
        // Neighbouring items each add their own offset. With spacing 10, two cells sit 20 px
        // apart, and an outer cell sits 10 padding plus 10 offset from the edge.
        outRect.left = spacing
        outRect.right = spacing
        outRect.top = spacing
        outRect.bottom = spacing
    }
}
