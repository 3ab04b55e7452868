/*
 * Receives one ClientConfig2 snapshot through a single callback.
 */
package net.pelvevik.android.core;

public interface ResultCallback {
	void onResult(ClientConfig2 sample);
}
