package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 
 * Force an {@link android.widget.ImageView} to display the image without deforming it, even if not centered or cropped.<br/>
 * <br/>
 * Be careful as this ImageView will take its full width and a calculated height using the drawable dimensions. <br/>
 * It's not recommended to use the {@link android.widget.ImageView.ScaleType#FIT_CENTER} nor {@link android.widget.ImageView.ScaleType#FIT_XY} or it won't be really useful.
 * 
 */
public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context, AttributeSet set) {
        super(context, set);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to default measuring when there is no drawable or its intrinsic width is 0,
        // which would otherwise divide by zero below.
        if (getDrawable() == null || 0 == getDrawable().getIntrinsicWidth()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. Multiplying before dividing keeps integer precision: width
        // 600 with a 300x200 drawable gives 600*200/300 = 400.
        setMeasuredDimension(width, width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
    }
}
