/*
 * Builds a list of reference dates with shows inside the configured event window, each with the
 * earliest show start and latest show end from Shows. It caches that list when no tag filter
 * applies. queryDays reads the window from ConfigManager and runs the grouped query, optionally
 * rewritten by a TagNameFormatter, and getDays chooses between the cache and a fresh query.
 * findDayFor maps a moment onto one of those days. DayLoadTask runs getDays off the main thread
 * and hands the result to its listeners.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.goframework.manager.model.EventDates;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.tag.TagNameFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DayManager implements FlushableManager {

	// Class methods & attributes
	
	private static DayManager instance;
	
	public static DayManager getInstance(Context context) {
		
		if(DayManager.instance == null) {
			DayManager.instance = new DayManager(context);
		}
		
		return DayManager.instance;
	}
	
	// Attributes
	
	private Context context;
	
	/**
	 * Holds only the unfiltered result. The same list object is returned to callers, so flush
	 * empties it for anyone still holding it.
	 */
	private List<EventDates> cachedDays = null;
	
	// Constructor
	
	private DayManager(Context context) {
		
		this.context = context.getApplicationContext();
	}
	
	// Private methods
	
	private List<EventDates> queryDays(TagNameFormatter formatter) {

		List<EventDates> dayList = new ArrayList<>();
		String dateStart = ConfigManager.getInstance(this.context).getString("general_date_start");
		String dateEnd = ConfigManager.getInstance(this.context).getString("general_date_end");
		
		// With either bound missing, no query runs and an empty list is returned.
		if(!android.text.TextUtils.isEmpty(dateStart) && !android.text.TextUtils.isEmpty(dateEnd)) {
			
			SQLiteDatabase db = SqliteDatabaseManager.getInstance(this.context).getDatabase();
			String sql = String.format(
                Locale.US, "SELECT Shows.ref_date AS RefDate, MIN(datetime(Shows.date_start, Shows.time_start)) AS MinDatetime, " + 
                    "MAX(datetime(Shows.date_end, Shows.time_end)) AS MaxDatetime " +
                    "FROM Shows " +
                    "WHERE Shows.ref_date >= DATE('%1$s') AND Shows.ref_date <= DATE('%2$s') ##TAG_FILTER## " +
                    "GROUP BY Shows.ref_date ORDER BY Shows.ref_date ASC", dateStart, dateEnd);

			// The formatter handles the ##TAG_FILTER## placeholder; without a formatter the
			// placeholder is stripped so the SQL stays valid.
			if(formatter != null) {
				sql = formatter.transform(sql);
			} else if(sql.contains("##TAG_FILTER##")) {
				sql = sql.replaceAll("##TAG_FILTER##", "");
			}
			
			Cursor cursor = SqliteDateFormats.rawQuery(db, sql);

			if(cursor != null) {
				
				if(cursor.moveToFirst()) {
					
					do {
						EventDates day = new EventDates();
						// startDate holds the reference day, endDate the earliest show start on
						// it, and modifiedDate the latest show end.
						day.startDate = CursorReader.getDate(cursor, "RefDate");
						day.endDate = CursorReader.getDateTime(cursor, "MinDatetime");
						day.modifiedDate = CursorReader.getDateTime(cursor, "MaxDatetime");
						dayList.add(day);
						
					} while (cursor.moveToNext());
				}
				
				cursor.close();
			}
		}
		
		return dayList;
	}
	
	// Public methods

	public Date combineDateTime(Date dateParam, Date timeParam) {

		// Year, month and day come from dateParam, and hour, minute and second from timeParam, in
		// the default time zone, with milliseconds 0. For example, day D at midnight plus a time
		// of 14:30:15 gives D at 14:30:15.
		GregorianCalendar date = new GregorianCalendar();
		GregorianCalendar time = new GregorianCalendar();

		date.setTime(dateParam);
		time.setTime(timeParam);

		GregorianCalendar result = new GregorianCalendar(
				date.get(Calendar.YEAR),
				date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH),
				time.get(Calendar.HOUR_OF_DAY),
				time.get(Calendar.MINUTE),
				time.get(Calendar.SECOND));

		return result.getTime();
	}

	public synchronized Date findDayFor(Date date, List<EventDates> dates) {

		Date day = null;

		// Days are checked in list order, ascending from queryDays, and the first hit wins. A day
		// matches when isSameDay holds or the moment lies inside its first-start to last-end span,
		// so if D1 runs from 20:00 to 02:00, a moment at 01:00 on D2 returns D1. Otherwise the
		// result is the first day whose first show, or reference day when there is no show time,
		// is still ahead. The result is null if no day qualifies.
		for (EventDates eventDates : dates) {
			if (DateUtils2.isSameDay(eventDates.startDate, date) || (eventDates.endDate != null && eventDates.modifiedDate != null && date.getTime() >= eventDates.endDate.getTime() && date.getTime() <= eventDates.modifiedDate.getTime())) {
				day = eventDates.startDate;
				break;
			} else if (eventDates.endDate != null && date.getTime() < eventDates.endDate.getTime()) {
				day = eventDates.startDate;
				break;
			} else if (eventDates.endDate == null && date.getTime() < eventDates.startDate.getTime()) {
				day = eventDates.startDate;
				break;
			}
		}

		return day;
	}
	
	public synchronized List<EventDates> getDays(TagNameFormatter formatter) {
		
		if(formatter == null) {
			if(this.cachedDays == null)
				this.cachedDays = this.queryDays(null);
			
			return this.cachedDays;
			
		} else {
			return this.queryDays(formatter);
		}
	}
	
    @Override
    public void flush(Context context) {

        // The next unfiltered getDays call queries the database again.
        if (this.cachedDays != null) {
            this.cachedDays.clear();
            this.cachedDays = null;
        }
	}
	
	// Classes
	
	public static class DayLoadTask extends AsyncTask<Void, Void, List<EventDates>> {
		
		// Interfaces
		
		public interface DayListener {
			void onDaysLoaded(List<EventDates> list);
		}
		
		// Attributes
		
		private final DayManager manager;
		/**
		 * Notified in the order added; a listener added after the task has finished is never
		 * called.
		 */
		private final ArrayList<DayListener> listeners = new ArrayList<>();
		
		private final TagNameFormatter formatter;
		
		// Constructor
		
		public DayLoadTask(Context context, TagNameFormatter formatter, DayListener listener) {
			this.manager = DayManager.getInstance(context);
			this.formatter = formatter;
			
			this.listeners.add(listener);
		}
		
		// Public methods

        @Override
        protected List<EventDates> doInBackground(Void... params) {
			// Runs on the background thread, which keeps the synchronized getDays and its SQLite
			// query off the main thread.
			return this.manager.getDays(this.formatter);
		}
		
        @Override
        protected void onPostExecute(List<EventDates> list) {
			super.onPostExecute(list);
			
			for(DayListener listener : this.listeners) {
				listener.onDaysLoaded(list);
			}
		}
		
		public void addListener(DayListener listener) {
			this.listeners.add(listener);
		}
	}
}
