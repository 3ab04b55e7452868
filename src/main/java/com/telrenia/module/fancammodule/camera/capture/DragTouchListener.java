/*
 * Moves the touched view with the finger. When horizontal speed passes a threshold, the gesture is
 * treated as a swipe that asks the CameraFragment for the previous or next overlay. Each event
 * first goes to the optional ScaleGestureDetector and is then split by action. A down records the
 * grab offset and start position and prepares a VelocityTracker; a move either drags the view or
 * switches to swipe mode. An up or cancel reads the final velocity, fires the overlay change,
 * snaps the view back and recycles the tracker. Pointer ids are tracked so that dragging pauses
 * while two fingers are down.
 */
package com.telrenia.module.fancammodule.camera.capture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets an overlay view be dragged around. A fast swipe along the x axis switches overlays.
 */
public final class DragTouchListener implements View.OnTouchListener {
    private final CameraFragment screen;
    private final ScaleGestureDetector scaleDetector;
    /**
     * This is the view position minus the raw touch point, captured at ACTION_DOWN. Adding it to
     * later raw coordinates keeps the same spot of the view under the finger.
     */
    private float touchOffsetY;
    private float touchOffsetX;
    /**
     * Only exists during a gesture: it is set up on down, then recycled and nulled on up or
     * cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * The view position at ACTION_DOWN, restored if the gesture ends as a swipe.
     */
    private float downX;
    private float downY;
    /**
     * Once a move sets this, it stays set until the next ACTION_DOWN, so the rest of that gesture
     * no longer drags.
     */
    private boolean swiping;
    private final int boundWidth;
    private final int boundHeight;

    private int pointerId;
    private int secondPointerId;

    public DragTouchListener(
            CameraFragment fragment,
            int boundWidth, int boundHeight, ScaleGestureDetector scaleDetector

    ) {
        screen = fragment;
        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;
        this.scaleDetector = scaleDetector;
        // Starting as true means events that arrive before any ACTION_DOWN are never dragged.
        swiping = true;
        pointerId = -1;
        secondPointerId = -1;

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (scaleDetector != null) {
            // Fed before the switch, so pinch detection sees every event, including ones this
            // method ignores or returns false for.
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerId = event.getPointerId(0);
                // A new touch starts as a drag, not a swipe
                swiping = false;

                touchOffsetX = view.getX()
                        - event.getRawX();
                touchOffsetY = view.getY()
                        - event.getRawY();

                downX = view.getX();
                downY = view.getY();
                if (velocityTracker != null)
                    velocityTracker.clear();
                velocityTracker = velocityTracker == null ? VelocityTracker.obtain() : velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerId = -1;
                if (velocityTracker != null) {
                    // Units of 1000 give pixels per second, the same units as
                    // getScaledMaximumFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    if (swiping) {

                        // Example: a maximum of 8000 and an x velocity of 2400 give 0.3, so
                        // previousOverlay runs. An x velocity of -2400 runs nextOverlay, and 1000
                        // (0.125) runs neither.
                        float velocityXFraction = (1.f * velocityTracker.getXVelocity()) / ViewConfiguration.get(screen.getContext()).getScaledMaximumFlingVelocity();
                        if (velocityXFraction > .25) {
                            screen.previousOverlay();
                        }
                        if (velocityXFraction < -.25) {
                            screen.nextOverlay();
                        }
                        // A zero duration makes this an immediate jump back to the start position,
                        // undoing any drag made before the swipe was detected.
                        view.animate()
                                .x(downX)
                                .y(downY)
                                .setDuration(0)
                                .start();

                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // save the ID of the second pointer
                secondPointerId = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // remove the IDs of the pointers when they are finished
                if (event.getPointerId(event.getActionIndex()) == pointerId)
                    pointerId = secondPointerId;

                secondPointerId = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // Ignore movement while two pointers are down
                if (pointerId > -1 && secondPointerId > -1)
                    return true;

                // The same 0.25 threshold is applied on every move, so a swipe is recognised
                // mid-gesture and dragging stops from that event on.
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityXFraction = (1.f * velocityTracker.getXVelocity()) / ViewConfiguration.get(screen.getContext()).getScaledMaximumFlingVelocity();
                    if (velocityXFraction > .25) {
			            String msg = "x vel " + velocityTracker.getXVelocity() + " y vel " + velocityTracker.getYVelocity();
                        swiping = true;
                    }
                    if (velocityXFraction < -.25) {
                        String msg = "x vel " + velocityTracker.getXVelocity() + " y vel " + velocityTracker.getYVelocity();
                        swiping = true;
                    }
                }
                if (!swiping) {
                    // Raw screen coordinates are used because the view itself moves, which would
                    // shift its local coordinates.
                    float newX = event.getRawX() + touchOffsetX;
                    float newY = event.getRawY() + touchOffsetY;
                    view.animate()
                            .x(newX)
                            .y(newY)
                            .setDuration(0)
                            .start();
                }
                break;
            default:
                // Returning false reports other actions as not consumed.
                return false;
        }
        return true;
    }
}
