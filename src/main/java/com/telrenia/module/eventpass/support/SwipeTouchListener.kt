package com.telrenia.module.eventpass.support

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Listener is used to detect swipe direction by the user.
 *
 * @constructor
 * This base implementation does nothing on a detected swipe (inherit and override to implement)
 *
 * @param swipeThreshold     the threshold distance for a swipe to be valid
 * @param swipeVelocityThreshold  The velocity limit must be passed to make a valid swipe
 */
open class SwipeTouchListener(ctx: Context, val swipeThreshold: Int = 100,
                         val swipeVelocityThreshold: Int = 100) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(ctx, GestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Private instance of internal gesture listener
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true claims the gesture at the down event. Without it the detector does not
         * receive the later events and onFling never runs.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                // e1 can be null when the down event was not seen, and such a fling is ignored.
                val diffY = e2.y - (e1?.y ?: return false)
                val diffX = e2.x - e1.x
                // The larger displacement picks the axis, and only that axis is checked against
                // the thresholds. With the defaults, dx 150 and dy 120 at 300 px/s horizontally is
                // a right swipe, while dx 80 is ignored however fast.
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > swipeThreshold && abs(velocityX) > swipeVelocityThreshold) {
                        // Screen x grows rightwards and y grows downwards.
                        if (diffX > 0) {
                            onSwipeRight()
                        }
                        else {
                            onSwipeLeft()
                        }
                        result = true
                    }
                }
                else if (abs(diffY) > swipeThreshold && abs(velocityY) > swipeVelocityThreshold) {
                    if (diffY > 0) {
                        onSwipeDown()
                    }
                    else {
                        onSwipeUp()
                    }
                    result = true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            // True only when a swipe handler ran, which marks the fling as consumed.
            return result
        }
    }

    /**
     * default implementation for right swipe, override to add logic
     */
    open fun onSwipeRight() { }

    /**
     * default implementation for left swipe, override to add logic
     */
    open fun onSwipeLeft() { }

    /**
     * default implementation for up swipe, override to add logic
     */
    open fun onSwipeUp() { }

    /**
     * base implementation for down swipe throws, override to add logic
     */
    open fun onSwipeDown() {throw NullPointerException()}
}
