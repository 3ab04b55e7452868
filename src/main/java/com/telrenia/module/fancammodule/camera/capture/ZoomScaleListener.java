/*
 * Turns pinch gestures on an ImageView into a rectangle, zoomRect, which shrinks as the fingers
 * spread and grows as they close. The rectangle is placed relative to the pinch focus within the
 * view's clip bounds. onScaleBegin seeds the spans so that each onScale uses the ratio of the
 * previous span to the current one, and then a redraw is scheduled.
 */
package com.telrenia.module.fancammodule.camera.capture;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final ImageView imageView;

    private final RectF zoomRect;
    private final Rect clipBounds;
    private final PointF focusAnchor;

    private float lastSpanX;
    private float lastSpanY;

    public ZoomScaleListener(final ImageView imageView, float ratio) {
        this.imageView = imageView;
        zoomRect = new RectF(1, 1, 10, 10);
        // Read once here. If this is null, onScale resizes zoomRect without moving it.
        clipBounds = imageView.getClipBounds();
        focusAnchor = new PointF();
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        final float currentSpanX = detector.getCurrentSpanX();
        final float currentSpanY = detector.getCurrentSpanY();
        // Example: a previous span of 200, a current span of 250 and a width of 9 give 7.2, so the
        // rectangle gets smaller.
        final float deltaX = lastSpanX / currentSpanX * zoomRect.width();
        final float deltaY = lastSpanY / currentSpanY * zoomRect.height();
        final float focusX = detector.getFocusX();
        final float focusY = detector.getFocusY();

        if (clipBounds != null) {
            zoomRect.set(
                    focusAnchor.x - (focusX - clipBounds.left) * deltaX / clipBounds.width(),
                    focusAnchor.y - (clipBounds.bottom - focusY) * deltaY / clipBounds.height(), 0F, 0F);
        }

        zoomRect.right = zoomRect.left + deltaX;
        zoomRect.bottom = zoomRect.top + deltaY;
        ViewCompat.postInvalidateOnAnimation(imageView);

        lastSpanX = currentSpanX;
        lastSpanY = currentSpanY;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Without this seeding, the first onScale would divide a zero span and collapse the
        // rectangle to zero size.
        lastSpanX = detector.getCurrentSpanX();
        lastSpanY = detector.getCurrentSpanY();
        return true;
    }
}
