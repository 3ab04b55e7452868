package com.allevan.android.goevent.gcframework.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Runs raw queries on a database, see {@link CursorReader#rawQuery(SQLiteDatabase, String)}.
 */
public final class GCFrameworkUtil {

	private GCFrameworkUtil() {
	}

	public static Cursor rawQuery(SQLiteDatabase database, String query) {
		return CursorReader.rawQuery(database, query);
	}
}
