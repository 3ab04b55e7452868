package com.allevan.android.goevent.goframework.format;

import android.content.Context;

import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;

import java.util.HashMap;

/**
 * Formats the date range of a record from its columns: start date, start time, end date, end time and the date the
 * range is shown from (the festival day of a show that runs past midnight).
 */
public class DateColumnsFormatter extends MapFormatter {

	private final String[] columns;

	/**
	 * @param columns the names of the start date, start time, end date, end time and shown start date columns
	 */
	public DateColumnsFormatter(String[] columns) {
		this.columns = columns;
	}

	@Override
	protected boolean appendValue(Context context, StringBuilder result, HashMap<String, String> map) {
		String range = DateUtils2.formatDateRange(context,
				SqliteDateFormats.parseDate(map.get(columns[0])),
				SqliteDateFormats.parseTime(map.get(columns[1])),
				SqliteDateFormats.parseDate(map.get(columns[2])),
				SqliteDateFormats.parseTime(map.get(columns[3])),
				SqliteDateFormats.parseDate(map.get(columns[4])));
		if (range == null) {
			return false;
		}
		result.append(range);
		return true;
	}
}
