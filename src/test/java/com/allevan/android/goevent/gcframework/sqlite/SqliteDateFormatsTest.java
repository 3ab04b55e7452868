/*
 * Checks that SqliteDateFormats writes dates in the text forms SQLite compares against. It parses
 * only the schedule's own formats, returns null for anything else, truncates a date to midnight,
 * and fills the SQL placeholders.
 */
package com.allevan.android.goevent.gcframework.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The dates the app writes into its queries must compare with what SQLite computes from the schedule columns.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteDateFormatsTest {

	@Test
	public void formattedDateTimesCompareWithSqliteDateTimes() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE Shows (_id INTEGER PRIMARY KEY, date_start TEXT, time_start TEXT)");
		// Row 2 stores its time without seconds; DATETIME still gives "2022-06-16 21:30:00" for
		// it.
		db.execSQL("INSERT INTO Shows VALUES (1, '2022-06-16', '18:00:00'), (2, '2022-06-16', '21:30'), (3, '2022-06-17', '00:15')");

		// what's on at 21:00: the shows starting from then on, as WhatsOnFragment and DiscoverQuery ask
		String now = SqliteDateFormats.formatDateTime(new GregorianCalendar(2022, Calendar.JUNE, 16, 21, 0).getTime());
		// The "yyyy-MM-dd HH:mm:ss" shape makes a plain text comparison with DATETIME's output
		// order by time.
		assertEquals("2022-06-16 21:00:00", now);
		Cursor cursor = SqliteDateFormats.rawQuery(db,
				"SELECT _id FROM Shows WHERE DATETIME(date_start, time_start) >= '" + now + "' ORDER BY _id");
		// 18:00 is before 21:00, so only rows 2 and 3 match, the latter past midnight.
		assertEquals(2, cursor.getCount());
		assertTrue(cursor.moveToFirst());
		assertEquals(2, cursor.getInt(0));
		cursor.close();

		// Only the day of 10:00 on June 17 is kept, and that day matches row 3 alone.
		String day = SqliteDateFormats.formatDate(new GregorianCalendar(2022, Calendar.JUNE, 17, 10, 0).getTime());
		cursor = db.rawQuery("SELECT COUNT(*) FROM Shows WHERE date_start = DATE('" + day + "')", null);
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getInt(0));
		cursor.close();
		db.close();
	}

	@Test
	public void parsesTheScheduleFormatsAndRejectsOthers() {
		Date evening = new GregorianCalendar(2022, Calendar.JUNE, 16, 21, 30, 15).getTime();
		assertEquals(evening, SqliteDateFormats.parseDateTime("2022-06-16 21:30:15"));
		assertEquals(new GregorianCalendar(2022, Calendar.JUNE, 16).getTime(), SqliteDateFormats.parseDate("2022-06-16"));
		// a date-time column read as a date keeps the day
		assertEquals(new GregorianCalendar(2022, Calendar.JUNE, 16).getTime(), SqliteDateFormats.parseDate("2022-06-16 21:30:15"));
		// A time given alone lands on 1 January 1970 in the local zone.
		assertEquals(new GregorianCalendar(1970, Calendar.JANUARY, 1, 21, 30, 15).getTime(), SqliteDateFormats.parseTime("21:30:15"));
		assertEquals(new GregorianCalendar(1970, Calendar.JANUARY, 1, 21, 30).getTime(), SqliteDateFormats.parseTime("21:30"));

		assertNull(SqliteDateFormats.parseDate(null));
		assertNull(SqliteDateFormats.parseDate(""));
		assertNull(SqliteDateFormats.parseDate("16/06/2022"));
		// A date-time parse needs the time part, while parseDate above accepted extra text after
		// the day.
		assertNull(SqliteDateFormats.parseDateTime("2022-06-16"));
		// Hour 25 is refused rather than rolled over into the next day.
		assertNull(SqliteDateFormats.parseTime("25:00"));
	}

	@Test
	public void normalizeDateKeepsTheDayAtMidnight() {
		assertEquals(new GregorianCalendar(2022, Calendar.JUNE, 16).getTime(),
				SqliteDateFormats.normalizeDate(new GregorianCalendar(2022, Calendar.JUNE, 16, 23, 59, 59).getTime()));
	}

	@Test
	public void applySortOrderFillsTheSortOrderAndDropsUnusedPlaceholders() {
		String sql = "SELECT _id FROM Shows WHERE 1 ##TAG_FILTER## ORDER BY ##SORT_ORDER##";
		// The unused tag-filter placeholder becomes empty, which leaves two spaces; a null sort
		// order leaves nothing after ORDER BY.
		assertEquals("SELECT _id FROM Shows WHERE 1  ORDER BY date_start", SqliteDateFormats.applySortOrder(sql, null, "date_start"));
		assertEquals("SELECT _id FROM Shows WHERE 1  ORDER BY ", SqliteDateFormats.applySortOrder(sql, null, null));
	}
}
