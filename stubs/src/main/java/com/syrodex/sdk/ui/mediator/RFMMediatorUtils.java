// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: the screen's metrics, status bar height and
// full-screen state.
package com.syrodex.sdk.ui.mediator;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class RFMMediatorUtils {

    private RFMMediatorUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isAppInFullScreenMode(Context context) {
        return context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
