package com.allevan.android.goevent.gcframework.util;

/**
 * Thrown when a downloaded document can't be parsed.
 */
public class ParserException extends Exception {

	public ParserException(String message) {
		super(message);
	}
}
