package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Class used to support a view that can say "here is my desired maximal width and height for this image,
 * please adjust yourself in order for me not to get bigger than the maximal
 * width and/or height you already know about."
 * 
 */
public class ConstrainedImageView extends ImageView {

    /* Constraints */
    private int maxHeight, quarterWidth, displayWidth;

    public ConstrainedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDimensions();
    }

    public ConstrainedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDimensions();
    }

    /**
     * Computed once, at construction. If the frame comes back empty, all constraints stay 0 and
     * onMeasure uses default measuring.
     */
    private void initDimensions() {
        final Rect displayFrame = new Rect();
        getWindowVisibleDisplayFrame(displayFrame);

        displayWidth = displayFrame.width();
        quarterWidth = displayWidth / 4;
        // A 1080px-wide display gives quarterWidth 270 and maxHeight 720.
        maxHeight = displayWidth * 2 / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null && 0 != maxHeight && 0 != quarterWidth) {
            // below 480px width, the drawable is not resized to the display width
            final int dw = getDrawable().getIntrinsicWidth(), dh = getDrawable().getIntrinsicHeight();

            // Drawables under 480px keep their own size. A 540px drawable on a 1080px display gets
            // ratio 2.
            float ratio = (dw < 480) ? 1 : (float)displayWidth / dw;

            // Handle the height constraint
            final int fullHeight = Math.round(ratio * dh);
            // The cap applies to small drawables too. At ratio 2, a 540x540 drawable gives
            // fullHeight 1080, so ratio becomes 2*720/1080 ≈ 1.33 and the result is 720x720.
            if (fullHeight > maxHeight) {
                ratio *= maxHeight;
                ratio /= fullHeight;
            }

            final int width = Math.round(dw * ratio), height = Math.round(dh * ratio);
            // EXACTLY overrides the parent's specs, so the result is not clipped to the space
            // offered.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
