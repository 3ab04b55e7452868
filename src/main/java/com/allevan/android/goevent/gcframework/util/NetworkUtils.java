/*
 * Checks whether the device has a connected active network, and adds or removes callbacks for
 * network changes through the system ConnectivityManager. isConnected does the check, and
 * isNetworkAvailable and isOnline return its result unchanged. A callback passed to
 * registerNetworkCallback stays registered until unregisterNetworkCallback is called with the same
 * object.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

/**
 * Network state helpers.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/** True when the active network is connected. */
	public static boolean isConnected(Context context) {
		// A null context, a missing service or no active network all read as not connected instead
		// of throwing.
		ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}

	public static boolean isOnline(Context context) {
		return isConnected(context);
	}

	/** Calls the callback when a network becomes available or is lost. */
	public static void registerNetworkCallback(Context context, ConnectivityManager.NetworkCallback callback) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			// The request uses the builder's defaults, with no capabilities or transports added.
			manager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
		}
	}

	public static void unregisterNetworkCallback(Context context, ConnectivityManager.NetworkCallback callback) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			try {
				// Removing a callback that is not registered throws IllegalArgumentException, so
				// this call can be repeated and does nothing the second time.
				manager.unregisterNetworkCallback(callback);
			} catch (IllegalArgumentException ignored) {
				// the callback was not registered
			}
		}
	}
}
