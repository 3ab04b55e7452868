package com.allevan.android.goevent.gcframework.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Date;

/**
 * Reads the columns of a cursor by their name (the "AS" aliases of the schedule queries).
 * A column the cursor doesn't have or a NULL value reads as 0, false or null.
 */
public final class CursorReader {

	private CursorReader() {
	}

	/**
	 * Runs a raw query on the database.
	 * @return the cursor, or null when there is no database or the query fails.
	 */
	public static Cursor rawQuery(SQLiteDatabase database, String query) {
		if (database == null || query == null) {
			return null;
		}
		try {
			return database.rawQuery(query, null);
		} catch (SQLiteException e) {
			return null;
		}
	}

	private static int index(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		return index >= 0 && !cursor.isNull(index) ? index : -1;
	}

	public static boolean isNull(Cursor cursor, String columnName) {
		return index(cursor, columnName) < 0;
	}

	public static int getInt(Cursor cursor, String columnName) {
		int index = index(cursor, columnName);
		return index < 0 ? 0 : cursor.getInt(index);
	}

	public static double getDouble(Cursor cursor, String columnName) {
		int index = index(cursor, columnName);
		return index < 0 ? 0d : cursor.getDouble(index);
	}

	public static String getString(Cursor cursor, String columnName) {
		int index = index(cursor, columnName);
		return index < 0 ? null : cursor.getString(index);
	}

	public static String getStringOrNull(Cursor cursor, String columnName) {
		return getString(cursor, columnName);
	}

	/** Booleans are stored as integers: anything but 0 is true. */
	public static boolean getBoolean(Cursor cursor, int columnIndex) {
		return !cursor.isNull(columnIndex) && cursor.getInt(columnIndex) != 0;
	}

	public static boolean getBooleanByName(Cursor cursor, String columnName) {
		return getInt(cursor, columnName) != 0;
	}

	/** A "yyyy-MM-dd" column. */
	public static Date getDate(Cursor cursor, String columnName) {
		return SqliteDateFormats.parseDate(getString(cursor, columnName));
	}

	/** A "HH:mm:ss" (or "HH:mm") column. */
	public static Date getTime(Cursor cursor, String columnName) {
		return SqliteDateFormats.parseTime(getString(cursor, columnName));
	}

	/** A "yyyy-MM-dd HH:mm:ss" column, as SQLite's DATETIME() writes it. */
	public static Date getDateTime(Cursor cursor, String columnName) {
		return SqliteDateFormats.parseDateTime(getString(cursor, columnName));
	}
}
