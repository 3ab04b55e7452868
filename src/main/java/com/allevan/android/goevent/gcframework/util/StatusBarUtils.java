package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

/**
 * Status bar metrics.
 */
public final class StatusBarUtils {

	private StatusBarUtils() {
	}

	/** The height of the system status bar in pixels, 0 when the system doesn't say. */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
