package com.allevan.android.goevent.goframework.format;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * Formats a {@link android.database.Cursor} instance with a single column.
 *
 */
public class ColumnFormatter extends CursorFormatter {

	private String columnName;

	/**
	 * Create the formatter instance with the given column name
	 */
	public ColumnFormatter(String columnName) {

		this.columnName = columnName;
	}

	@Override
	protected boolean appendValue(Context context, StringBuilder result, Cursor cursor) {

		// Returns -1 when the cursor has no such column.
		int columnIndex = cursor.getColumnIndex(columnName);

		if(columnIndex != -1) {
			String value = cursor.getString(columnIndex);

			// Null or empty values append nothing and report false.
			if(!TextUtils.isEmpty(value)) {
				result.append(value);

				return true;
			}
		}

		return false;
	}
}
