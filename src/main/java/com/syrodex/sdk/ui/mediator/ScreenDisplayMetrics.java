/*
 * Reads the screen size, density and status-bar height once at construction, measures the title
 * bar from the content view, and derives the usable drawing height in pixels and in
 * density-independent units. The title-bar measurement needs an Activity context; any other
 * context leaves the title-bar height at zero. Full-screen mode is also read once, and it decides
 * whether the status and title bars are subtracted from the screen height.
 */
package com.syrodex.sdk.ui.mediator;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.syrodex.util.i;

class ScreenDisplayMetrics {
	private DisplayMetrics dm;
	private int statusBarHeight;
	private int viewYCoordinate;
	private int titleBarHeight;
	private boolean appInFullScreen;

	public ScreenDisplayMetrics(Context context) {
		dm = RFMMediatorUtils.getDisplayMetrics(context);
		statusBarHeight = RFMMediatorUtils.getStatusBarHeight(context);
		try {
			Window window = ((Activity) context).getWindow();
			View contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
			// The title bar is taken as whatever lies between the status bar and the content
			// view's top edge: a top of 130 px with a 50 px status bar gives 80 px, and a top of 0
			// gives 0.
			viewYCoordinate = contentView.getTop();
			titleBarHeight = viewYCoordinate > 0 ? viewYCoordinate - statusBarHeight : 0;

		} catch (Exception e) {
			if (i.g()) {
				e.printStackTrace();
			}
			titleBarHeight = 0;
		}
		appInFullScreen = RFMMediatorUtils.isAppInFullScreenMode(context);

		if (i.g()) {
			i.l("ScreenDisplayMetrics", "deviceInfo", "Device Screen details in pixels, width= " + dm.widthPixels + ", height=" + " " + dm.heightPixels + ", density= " + dm.density + ", Full Screen App= " + appInFullScreen + ", Status Bar Height= " + statusBarHeight + ", titleBar Height=" + titleBarHeight);
		}
	}

	public float getDensity() {

		return dm.density;
	}

	/**
	 * Divides the usable pixel height by density, so 1700 px at density 2.0 gives 850. When
	 * density is zero or negative, it falls back to a pixel value instead.
	 */
	public int getMaxHeightInDpr() {

		if (appInFullScreen)

		{

			if (dm.density > 0) {

				return (int) (getMaxHeightInPixels() / dm.density);
			}
			return dm.heightPixels;
		}

		if (dm.density > 0) {

			return (int) (getMaxHeightInPixels() / dm.density);
		}
		return (dm.heightPixels - statusBarHeight - titleBarHeight);
	}

	public int getMaxHeightInPixels() {
		if (appInFullScreen)// app is in full screen so no status bar is present
		{
			return dm.heightPixels;
		}

		return dm.heightPixels - statusBarHeight - titleBarHeight;
	}

	/**
	 * Bottom edge of the usable area in window coordinates: the content top plus the usable
	 * height, for example 130 + 1700 = 1830.
	 */
	public int getMaxYCoordinateOnDevice() {

		return viewYCoordinate + getMaxHeightInPixels();
	}

	public int getScreenHeightInDpr() {
		if (dm.density > 0) {
			return (int) (dm.heightPixels / dm.density);
		}
		return dm.widthPixels;
	}

	public int getScreenHeightInPixels() {
		return dm.heightPixels;
	}

	public int getScreenWidthInDpr() {
		if (dm.density > 0) {
			return (int) (dm.widthPixels / dm.density);
		}
		return dm.widthPixels;
	}

	public int getScreenWidthInPixels() {
		return dm.widthPixels;
	}

	public boolean isAppInFullScreen() {
		return appInFullScreen;
	}

}
