/*
 * Watches the touch events that pass through a RecyclerView and turns single taps on an item into
 * callbacks with the item's view, adapter position and tap coordinates. It never intercepts, so
 * the list still scrolls and its children still receive touches.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Reports taps on the items of a RecyclerView, with the item's position and the tap coordinates. */
class RecyclerItemClickListener(context: Context?, private val listener: OnItemClickListener) :
    RecyclerView.SimpleOnItemTouchListener() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, x: Float, y: Float)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            val position = rv.getChildAdapterPosition(child)
            // A child with no adapter position, such as one being removed, is not reported.
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(child, position, e.x, e.y)
        }
        return false
    }
}
