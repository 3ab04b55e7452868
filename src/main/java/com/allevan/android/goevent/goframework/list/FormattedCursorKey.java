/*
 * Groups rows by runs of equal integers in one column and labels each group's first row with text
 * from a CursorFormatter.
 */
package com.allevan.android.goevent.goframework.list;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.format.CursorFormatter;

public class FormattedCursorKey extends CursorRowKey<String> {

	private int columnIndex;
	private CursorFormatter formatter;

	public FormattedCursorKey(Cursor cursor, String columnTitle,
			CursorFormatter formatter) {
		super(cursor);
		columnIndex = cursor.getColumnIndexOrThrow(columnTitle);
		this.formatter = formatter;
	}

	@Override
	public boolean isNewGroup(String key) {
		return hasColumnChanged(cursor, columnIndex);
	}

	@Override
	public StringBuilder appendLabel(Context context, Cursor cursor,
			StringBuilder builder) {
		builder.setLength(0);
		if (isFirstInGroup()) {
			formatter.format(context, builder, cursor);
		}
		return builder;
	}

}
