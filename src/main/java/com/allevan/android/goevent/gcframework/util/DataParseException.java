package com.allevan.android.goevent.gcframework.util;

/**
 * Thrown when a JSON answer can't be turned into the app's data.
 */
public class DataParseException extends Exception {

	public DataParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
