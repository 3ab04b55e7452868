package com.allevan.android.goevent.goframework.format;

import android.content.Context;
import android.database.Cursor;

/**
 * Formats the current row of a {@link android.database.Cursor} into a {@link java.lang.StringBuilder}.
 *
 */
public abstract class CursorFormatter {

	protected abstract boolean appendValue(Context context, StringBuilder result, Cursor cursor);

	/**
	 * Clears the builder first so one instance can be reused per row; appendValue's result is not
	 * passed on.
	 */
	public StringBuilder format(Context context, StringBuilder result, Cursor cursor) {
		result.setLength(0);

		appendValue(context, result, cursor);

		return result;
	}

}
