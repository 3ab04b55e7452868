/*
 * Binary-search index over date-sorted rows. It finds the first row whose start date, combined
 * with its end-column time when present, is not before the fixed reference date given at
 * construction.
 */
package com.allevan.android.goevent.goframework.list;

import android.database.Cursor;

import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;

import java.util.Date;

public class DateRangeIndex extends BinarySearchCursorIndex<Date> {

	private int startColumn;
	private int endColumn;

	public DateRangeIndex(Cursor cursor, String startColumn, String endColumn,
			Date referenceValue) {
		super(cursor, referenceValue);
		this.startColumn = cursor.getColumnIndexOrThrow(startColumn);
		this.endColumn = cursor.getColumnIndexOrThrow(endColumn);
	}

	@Override
	protected int compare(Date value, Date referenceValue) {
		if (value == null && referenceValue == null)
			return 0;
		else if (value == null)
			return -1;
		else if (referenceValue == null)
			return 1;
		else
			return value.compareTo(referenceValue);
	}

	@Override
	protected Date readValue(Cursor cursor) {
		Date startDate = SqliteDateFormats.parseDate(cursor
				.getString(startColumn));
		if (startDate == null)
			return null;
		else {
			Date endTime = SqliteDateFormats.parseTime(cursor
					.getString(endColumn));
			if (endTime == null) {
				return startDate;
			} else {
				return DateUtils2.combineDateAndTime(startDate, endTime);
			}
		}
	}
}
