package com.allevan.android.goevent.gcframework.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores the clicks that follow a click too closely (double taps).
 */
public abstract class SingleClickListener implements View.OnClickListener {

	private static final long MIN_INTERVAL_MS = 1000;

	private long lastClickTime;

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
			return;
		}
		lastClickTime = now;
		onSingleClick(v);
	}

	public abstract void onSingleClick(View v);
}
