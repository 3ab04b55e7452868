/*
 * Base for turning a string map into text. Subclasses append the content, and format reuses the
 * caller's builder.
 */
package com.allevan.android.goevent.goframework.format;

import android.content.Context;

import java.util.HashMap;

/**
 * Formats a HashMap
 *
 */
public abstract class MapFormatter {

	protected abstract boolean appendValue(Context context, StringBuilder result, HashMap<String, String> map);

	public StringBuilder format(Context context, StringBuilder result, HashMap<String, String> map) {
		// Clearing first drops any earlier contents.
		result.setLength(0);

		appendValue(context, result, map);

		return result;
	}

}
