/*
 * Converts a dp count to pixels by multiplying it by the display density, truncating toward zero;
 * density is taken as 1 when metrics is null.
 */
package com.telrenia.module.fancammodule.camera.capture;

import android.util.DisplayMetrics;

public final class DensityUtils {
    public static final int dpToPixels(
            int dp,
            final DisplayMetrics metrics
    ) {
        final float ratio = metrics != null ? metrics.density : 1F;
        return (int) (dp * ratio);
    }
}
