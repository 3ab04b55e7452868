package com.allevan.android.goevent.gcframework.sqlite;

import android.database.Cursor;

/**
 * Reads cursor columns by name, see {@link CursorReader}.
 */
public final class CursorHelper {

	private CursorHelper() {
	}

	public static int getInt(Cursor cursor, String columnName) {
		return CursorReader.getInt(cursor, columnName);
	}
}
