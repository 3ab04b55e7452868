/*
 * Draws one bitmap scaled so that it covers the drawable's whole bounds, cropping and centring
 * whatever overflows, with a vertical offset that shifts the crop. onBoundsChange rebuilds the
 * matrix that draw uses, so a draw made before any bounds are set paints the bitmap unscaled.
 */
package com.allevan.android.goevent.goframework.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class CoverBitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    private final int verticalOffset;
    private final Matrix matrix;
    private final Paint paint = new Paint();

    public CoverBitmapDrawable(Bitmap bitmap) {
        this(bitmap, 0);
    }

    public CoverBitmapDrawable(Bitmap bitmap, int verticalOffset) {
        this.bitmap = bitmap;
        this.matrix = new Matrix();
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.RGBA_8888;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);

        // Scale
        float scale = Math.max(bounds.width() / (float) this.bitmap.getWidth(), bounds.height() / (float) (this.bitmap.getHeight() - this.verticalOffset));
        // The larger of the two ratios makes the bitmap fill both dimensions. For example, a
        // 100x100 bitmap with offset 20 in 200x100 bounds gets max(2, 100/80) = 2.
        this.matrix.reset();
        this.matrix.setScale(scale, scale);

        // Center
        float centerX = (bounds.width() - this.bitmap.getWidth() * scale) / 2f;
        // Vertical centring uses the height plus the offset. In the example, centerY = (100 -
        // 120*2)/2 = -70 and centerX = (200 - 200)/2 = 0.
        float centerY = (bounds.height() - (this.bitmap.getHeight() + this.verticalOffset) * scale) / 2f;
        this.matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter take effect through the shared paint on the next draw.
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

}
