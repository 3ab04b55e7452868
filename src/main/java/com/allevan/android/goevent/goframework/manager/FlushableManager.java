package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

/**
 * Implemented by managers that cache database content; flush reloads it.
 */
public interface FlushableManager {
	/**
	 * Replaces the cached content of the single instance in place.
	 */
	public void flush(Context context);
}
