/*
 * Checks CursorReader against an in-memory SQLite database that is built before each test and
 * closed after it. It covers typed reads by column alias, and shows that nulls and unselected
 * columns read as zero, false or null. It also parses schedule dates, times and SQLite-computed
 * date-times into local Dates. A query that fails, or one given no database, yields a null cursor
 * rather than an exception.
 */
package com.allevan.android.goevent.gcframework.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Reads rows of a real SQLite database shaped like the schedule database: INTEGER ids and flags,
 * REAL coordinates, TEXT titles, dates "yyyy-MM-dd" and times "HH:mm:ss" or "HH:mm".
 */
@RunWith(RobolectricTestRunner.class)
public class CursorReaderTest {

	/**
	 * Every column is read by its alias. When time_end is NULL the end is the start plus 75
	 * minutes, so show 11 at 2022-06-17 00:15 ends at 01:30.
	 */
	private static final String SHOWS_QUERY = "SELECT Shows._id AS Id, Shows.object_type AS ObjectType, Venues.title AS VenueTitle,"
			+ " Venues.gps_latitude AS Latitude, Venues.rateable AS Rateable, Shows.ref_date AS RefDate,"
			+ " Shows.time_start AS TimeStart, DATETIME(Shows.date_start, Shows.time_start) AS ShowDateTimeStart,"
			+ " CASE WHEN Shows.time_end IS NULL THEN DATETIME(Shows.date_start, Shows.time_start, '+75 minutes')"
			+ " ELSE DATETIME(Shows.date_end, Shows.time_end) END AS ShowDateTimeEnd"
			+ " FROM Shows, Venues WHERE Shows.venue_id = Venues._id ORDER BY Shows._id";

	private SQLiteDatabase db;

	@Before
	public void createScheduleDatabase() {
		// A null path gives an in-memory database that lives until close.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE Venues (_id INTEGER PRIMARY KEY, title TEXT, gps_latitude REAL, gps_longitude REAL, rateable INTEGER)");
		db.execSQL("CREATE TABLE Shows (_id INTEGER PRIMARY KEY, object_id INTEGER, object_type INTEGER, venue_id INTEGER,"
				+ " ref_date TEXT, date_start TEXT, time_start TEXT, date_end TEXT, time_end TEXT)");
		// Venue 4 has NULL coordinates and rateable 0, for the null and false cases.
		db.execSQL("INSERT INTO Venues VALUES (3, 'Helviti', 55.6225, 12.6153, 1), (4, 'Pandæmonium', NULL, NULL, 0)");
		// a late show with seconds and an end; an after-midnight show that belongs to the previous festival day, without end
		db.execSQL("INSERT INTO Shows VALUES (10, 100, 2, 3, '2022-06-16', '2022-06-16', '21:30:00', '2022-06-16', '23:00:00')");
		db.execSQL("INSERT INTO Shows VALUES (11, 101, 2, 4, '2022-06-16', '2022-06-17', '00:15', NULL, NULL)");
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Builds the expected Date in the default time zone; the month is the zero-based Calendar
	 * constant, so JUNE is 5.
	 */
	private static Date local(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month, day, hour, minute).getTime();
	}

	@Test
	public void readsColumnsByAliasWithNullsAndMissingColumnsAsEmpty() {
		Cursor cursor = SqliteQueryHelper.rawQuery(db, SHOWS_QUERY);
		assertTrue(cursor.moveToFirst());
		assertEquals(10, CursorReader.getInt(cursor, "Id"));
		assertEquals(2, CursorReader.getInt(cursor, "ObjectType"));
		assertEquals("Helviti", CursorReader.getString(cursor, "VenueTitle"));
		assertEquals(55.6225, CursorReader.getDouble(cursor, "Latitude"), 1e-9);
		assertTrue(CursorReader.getBooleanByName(cursor, "Rateable"));
		assertFalse(CursorReader.isNull(cursor, "Latitude"));

		assertTrue(cursor.moveToNext());
		assertEquals("Pandæmonium", CursorReader.getStringOrNull(cursor, "VenueTitle"));
		assertTrue(CursorReader.isNull(cursor, "Latitude"));
		// A NULL REAL reads as 0.0, so isNull is the only way to tell it from a real zero.
		assertEquals(0d, CursorReader.getDouble(cursor, "Latitude"), 0d);
		assertFalse(CursorReader.getBooleanByName(cursor, "Rateable"));
		// a column the query doesn't select
		assertTrue(CursorReader.isNull(cursor, "Longitude"));
		// The unselected column reads as 0 as an int and as null as a string, matching isNull
		// above.
		assertEquals(0, CursorReader.getInt(cursor, "Longitude"));
		assertNull(CursorReader.getStringOrNull(cursor, "Longitude"));
		cursor.close();
	}

	@Test
	public void readsScheduleDatesTimesAndSqliteDateTimes() {
		Cursor cursor = CursorReader.rawQuery(db, SHOWS_QUERY);
		assertTrue(cursor.moveToFirst());
		// A date-only text parses to midnight of that day.
		assertEquals(local(2022, Calendar.JUNE, 16, 0, 0), CursorReader.getDate(cursor, "RefDate"));
		Date time = CursorReader.getTime(cursor, "TimeStart");
		assertEquals(21, time.getHours());
		assertEquals(30, time.getMinutes());
		assertEquals(local(2022, Calendar.JUNE, 16, 21, 30), CursorReader.getDateTime(cursor, "ShowDateTimeStart"));
		assertEquals(local(2022, Calendar.JUNE, 16, 23, 0), CursorReader.getDateTime(cursor, "ShowDateTimeEnd"));

		// "HH:mm" times, and an end computed past midnight by SQLite
		assertTrue(cursor.moveToNext());
		// Show 11 starts on June 17, but its ref_date keeps June 16, and getDate returns that
		// festival day.
		assertEquals(local(2022, Calendar.JUNE, 16, 0, 0), CursorReader.getDate(cursor, "RefDate"));
		assertEquals(15, CursorReader.getTime(cursor, "TimeStart").getMinutes());
		// "00:15" has no seconds, yet it still combines with the date through SQLite's DATETIME.
		assertEquals(local(2022, Calendar.JUNE, 17, 0, 15), CursorReader.getDateTime(cursor, "ShowDateTimeStart"));
		assertEquals(local(2022, Calendar.JUNE, 17, 1, 30), CursorReader.getDateTime(cursor, "ShowDateTimeEnd"));
		cursor.close();
	}

	@Test
	public void aQueryThatFailsGivesNoCursor() {
		// The missing table makes the query fail; the reader returns null instead of throwing.
		assertNull(CursorReader.rawQuery(db, "SELECT * FROM NoSuchTable"));
		assertNull(SqliteDateFormats.rawQuery(null, SHOWS_QUERY));
	}
}
