package com.allevan.android.goevent.gcframework.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date formats of the schedule database, in local time:
 * dates "yyyy-MM-dd" (date_start, ref_date), times "HH:mm:ss" or "HH:mm" (time_start)
 * and date-times "yyyy-MM-dd HH:mm:ss" (what SQLite's DATETIME() returns).
 */
public final class SqliteDateFormats {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "HH:mm:ss";
	public static final String SHORT_TIME_FORMAT = "HH:mm";
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private SqliteDateFormats() {
	}

	private static Date parse(String text, String pattern) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static Date parseDate(String text) {
		return parse(text, DATE_FORMAT);
	}

	/** Parses a time of day (on 1 January 1970), with or without seconds. */
	public static Date parseTime(String text) {
		Date time = text != null && text.length() > 5 ? parse(text, TIME_FORMAT) : null;
		return time != null ? time : parse(text, SHORT_TIME_FORMAT);
	}

	public static Date parseDateTime(String text) {
		return parse(text, DATETIME_FORMAT);
	}

	public static String formatDate(Date date) {
		return format(date, DATE_FORMAT);
	}

	public static String formatTime(Date date) {
		return format(date, TIME_FORMAT);
	}

	public static String formatDateTime(Date date) {
		return format(date, DATETIME_FORMAT);
	}

	/** The day of the date, at midnight. */
	public static Date normalizeDate(Date date) {
		return parseDate(formatDate(date));
	}

	/**
	 * Fills the ##TAG_FILTER## placeholder with the filter (as an "AND" clause) and ##SORT_ORDER## with the
	 * sort order; placeholders left without a value are removed.
	 */
	public static String applySortOrder(String sql, QueryFilter filter, String sortOrder) {
		if (sql == null) {
			return null;
		}
		if (filter != null) {
			sql = filter.filter(sql, true);
		}
		return sql.replace("##TAG_FILTER##", "").replace("##SORT_ORDER##", sortOrder != null ? sortOrder : "");
	}

	public static Cursor rawQuery(SQLiteDatabase database, String query) {
		return CursorReader.rawQuery(database, query);
	}
}
