/*
 * Groups rows by the day of a date column, as DateUtils2.isSameDay judges it. The first row of
 * each group is labelled with its date, formatted in the chosen DateUtils2 style.
 */
package com.allevan.android.goevent.goframework.list;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;

import java.util.Date;

public class DateCursorKey extends CursorRowKey<Date> {
	private int columnIndex;
	private DateUtils2.DateFormatStyle dateFormat;

	public DateCursorKey(Cursor cursor, String columnTitle,
			DateUtils2.DateFormatStyle dateFormat) {
		super(cursor);
		columnIndex = cursor.getColumnIndexOrThrow(columnTitle);
		this.dateFormat = dateFormat;
	}

	@Override
	public StringBuilder appendLabel(Context context, Cursor cursor,
			StringBuilder builder) {
		builder.setLength(0);
		// The group test reads the cursor held by the base class while the date comes from the
		// argument, so both must sit on the same row. A date the formatter turns into empty text
		// gives an empty label.
		if (isFirstInGroup()) {
			String text = DateUtils2.formatDate(context, dateFormat,
					readKey(cursor));
			if (!TextUtils.isEmpty(text))
				builder.append(text);
		}
		return builder;
	}

	@Override
	public boolean isSameKey(Date key1, Date key2) {
		return DateUtils2.isSameDay(key1, key2);
	}

	@Override
	public Date readKey(Cursor cursor) {
		return SqliteDateFormats.parseDate(cursor.getString(columnIndex));
	}
}
