package com.allevan.android.goevent.gcframework.util;

/**
 * Thrown when the data of a sync can't be read.
 */
public class SyncException extends Exception {

	public SyncException(String message) {
		super(message);
	}
}
