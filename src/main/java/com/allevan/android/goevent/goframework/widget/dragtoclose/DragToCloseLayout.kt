package com.allevan.android.goevent.goframework.widget.dragtoclose

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

/**
 * The frame of a modal screen that the user drags down to close it: its content follows the finger and, past a third
 * of the height (or on a fling), slides out and finishes the activity; otherwise it settles back. [close] does the
 * same from a button.
 */
class DragToCloseLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f, DragCallback())

    private inner class DragCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean = true

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = top.coerceIn(0, height)

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        override fun getViewVerticalDragRange(child: View): Int = height

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val closing = releasedChild.top > height / 3 || yvel > dragHelper.minVelocity * 10
            dragHelper.settleCapturedViewAt(releasedChild.left, if (closing) height else 0)
            invalidate()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (top >= height && height > 0) finishActivity()
        }
    }

    /** Slides the content out and finishes the activity */
    fun close() {
        val child = getChildAt(0)
        if (child == null || !dragHelper.smoothSlideViewTo(child, child.left, height)) {
            finishActivity()
        } else {
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) invalidate()
    }

    private fun finishActivity() {
        var c = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        (c as? Activity)?.takeIf { !it.isFinishing }?.finish()
    }
}
