/*
 * Sets one alarm per favorite session so AlertReceiver fires a chosen delay before the session
 * starts, and builds labels for the delay choices. The choices come from the
 * feature_fav_reminder_delays config value plus a final -1 meaning never; the chosen delay is kept
 * in encrypted preferences and reloaded with the list on each project-changed local broadcast.
 * scheduleAll queries the favorite sessions and sets alarms at start minus delay, while
 * refreshReminders cancels the alarms of the current favorites. rescheduleAll runs the cancel then
 * the schedule whenever the delay changes or flush is called. GCContext.artistEventsType decides
 * which favorite ids and tables are used.
 */
package com.allevan.android.goevent.goframework.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.android.goevent.derivation.DerivationTypes;
import com.allevan.android.goevent.derivation.GCContext;
import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats;
import com.allevan.android.goevent.gcframework.util.DateUtils2;
import com.allevan.android.goevent.goframework.provider.ScheduleContract;
import com.allevan.android.goevent.goframework.receiver.AlertReceiver;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TimeConstants;

import java.util.Date;
import java.util.Locale;

public class ReminderManager implements FlushableManager {

	private static ReminderManager instance;
	
	private Context context;
	private AlarmManager alarmManager;
	private SharedPreferences prefs;
	
	/**
	 * Delays in milliseconds in config order, with -1 as the last entry; indexes match the labels
	 * of getDelayLabels.
	 */
	private long[] reminderDelays;
	/**
	 * Current delay; a negative value stops scheduleAll and scheduleReminder from setting
	 * anything.
	 */
	private long reminderDelay;
	
	private ReminderManager(Context context) {
		this.context = context.getApplicationContext();
		
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        prefs = new EncryptedSharedPreferences("goevent", context);
		loadReminderDelays();
		
		// Each broadcast reloads the delay list and stored delay for as long as the singleton
		// lives.
		LocalBroadcastManager.getInstance(context).registerReceiver(projectChangedReceiver, new IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED"));
	}
	
	public static ReminderManager getInstance(Context context) {
		if (instance == null) {
			instance = new ReminderManager(context);
		}
		return instance;
	}
	
	/**
	 * Non-numeric text, and null, raise NumberFormatException and so give defaultValue.
	 */
	private static int parseIntOrDefault(String s, int defaultValue) {
		try {
			return Integer.parseInt(s);
			
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	/**
	 * Picks a unit by size and rounds up: 90 minutes (5400000 ms) is in the hour range and gives
	 * ceil(1.5) = 2, and 30 seconds gives 1 minute. The count selects the plural form and is also
	 * the format argument after title.
	 */
	public static String formatReminderText(Context context, String title, long reminderDelay) {
		int remindMillis;
		int format;
		
	    if (reminderDelay < TimeConstants.HOUR_IN_MILLIS) {
	    	format = 20011;
	    	remindMillis = (int)Math.ceil((double)reminderDelay / TimeConstants.MINUTE_IN_MILLIS);
	    	
        } else if (reminderDelay >= TimeConstants.HOUR_IN_MILLIS && reminderDelay < TimeConstants.DAY_IN_MILLIS) {

	    	format = 20010;
	    	remindMillis = (int)Math.ceil((double)reminderDelay / TimeConstants.HOUR_IN_MILLIS);
	    	
        } else {
	    	format = 20024;
	    	remindMillis = (int)Math.ceil((double)reminderDelay / TimeConstants.DAY_IN_MILLIS);	    	
	    }
	    
	    return TextManager.getInstance(context).formatPlural(format, remindMillis, title, remindMillis);
	}
	
	public void scheduleReminder(long reminderTime, int favType, int favId) {
		if (reminderDelay < 0) {
			return;
		}
		
		long now = System.currentTimeMillis();
		// Times already past are skipped, so no alarm is set for a reminder moment that has gone.
		if (reminderTime >= now) {
			PendingIntent alertIntent = getReminderIntent(favType, favId);
			
			if (alertIntent != null) {
				// From Android M on, setAndAllowWhileIdle lets the alarm fire in Doze; older
				// versions use set.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminderTime, alertIntent);
				} else {
					alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime, alertIntent);
				}
			}
		}
		
	}
	
	public void scheduleAll() {
		if (reminderDelay < 0) {
			return;
		}
		
		String query;
		GOFavoriteManager curFavorites = GOFavoriteManager.obtain(context);
		
		// Performance favorites are tagged type 3 so getReminderIntent uses the Performances URI;
		// show rows keep their own object_type.
		if (GCContext.artistEventsType == DerivationTypes.DerivationMode.Show) {
			query = String.format(Locale.US, 
						"SELECT FavType, FavId, Id, Title, DateStart, TimeStart FROM ( " +
						"SELECT %1$d AS FavType, Performances._id AS FavId, Artists._id AS Id, Artists.title AS Title, Performances.date_start AS DateStart, Performances.time_start AS TimeStart " +
						 "FROM Performances, Artists " +
						 "WHERE Performances._id IN (%2$s) " +
						 "AND Artists._id = Performances.artist_id" + 
						" UNION ALL " + 
						"SELECT ShowsExtended.object_type AS FavType, ShowsExtended._id AS FavId, ShowsExtended.object_id AS Id, ShowsExtended.object_title AS Title, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart " +
						"FROM ShowsExtended " +
						"WHERE ShowsExtended._id IN (%3$s) )", 
					3, TextUtils.join(", ", curFavorites.getPerformanceIds()), TextUtils.join(", ", curFavorites.getShowIds()));
			
		} else {
			// Events match as object_type 0 and artists as type 2 by object_id; FavId is the
			// ShowsExtended row id.
			query = String.format(Locale.US, 
					"SELECT ShowsExtended.object_type AS FavType, ShowsExtended._id AS FavId, ShowsExtended.object_id AS Id, ShowsExtended.object_title AS Title, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart " +
					"FROM ShowsExtended " +
					"WHERE (ShowsExtended.object_type = %1$d AND ShowsExtended.object_id IN (%3$s)) " +
					"OR (ShowsExtended.object_type = %2$d AND ShowsExtended.object_id IN (%4$s))",
					0, 2, TextUtils.join(", ", curFavorites.getEventIds()), TextUtils.join(", ", curFavorites.getArtistIds()));
		}
		
		scheduleFromQuery(query);
	}
	
	public void cancelReminder(int favType, int favId) {
		PendingIntent alertIntent = getReminderIntent(favType, favId);
		
		if (alertIntent != null) {
			alarmManager.cancel(alertIntent);
		}
	}

	/**
	 * Types 0 to 2 map to the Shows URI and 3 to Performances; other types give null, which
	 * callers treat as nothing to do. With request code 0, only the data URI tells PendingIntents
	 * apart, so types 0, 1 and 2 with one id share a PendingIntent and cancel finds the alarm set
	 * earlier.
	 */
	private PendingIntent getReminderIntent(int favType, int favId) {
		Uri content;
		switch (favType) {
		case 0:
		case 1:
		case 2:
			content = ScheduleContract.Shows.CONTENT_URI;
			break;
			
		case 3:
			content = ScheduleContract.Performances.CONTENT_URI;
			break;
			
		default:
			return null;
		}
		
		Intent i = new Intent(context, AlertReceiver.class);
		i.setData(ContentUris.withAppendedId(content, favId));

		return PendingIntent.getBroadcast(
				context, 
				0, 
				i, 
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}
	
	/**
	 * A row with both date and time gets an alarm at their combination minus reminderDelay: a
	 * 20:00 start with a 900000 ms delay fires at 19:45.
	 */
	private void scheduleFromQuery(String query) {
		Cursor c = SqliteDateFormats.rawQuery(SqliteDatabaseManager.getInstance(context).getDatabase(), query);
		
		if (c != null) {
			while (c.moveToNext()) {
				int objectType = CursorReader.getInt(c, "FavType");
				int objectId = CursorReader.getInt(c, "FavId");
				Date date = CursorReader.getDate(c, "DateStart");
				Date time = CursorReader.getTime(c, "TimeStart");
				
				if (date != null && time != null) {
					scheduleReminder(DateUtils2.combineDateAndTime(date, time).getTime() - reminderDelay, objectType, objectId);
				}
			}
			
			c.close();
		}
	}
	
	/**
	 * Negative delays give text 51804; under an hour counts minutes, under a day hours, one to
	 * five days days, and anything longer uses format 20004. Example: 172800000 ms falls in the
	 * day range with c = 2.
	 */
	public static String formatDelayLabel(Context context, long delay) {
		
		int c;
		int format;

		if (delay < 0) {
			return TextManager.getInstance(context).getText(51804);
			
		} else if (delay < TimeConstants.HOUR_IN_MILLIS) {
			format = 20009;
			c = (int)Math.ceil((double)delay / TimeConstants.MINUTE_IN_MILLIS);
			
		} else if (delay < TimeConstants.DAY_IN_MILLIS) {
			format = 20008;
			c = (int)Math.ceil((double)delay / TimeConstants.HOUR_IN_MILLIS);
			
		} else if (delay >= TimeConstants.DAY_IN_MILLIS && delay <= TimeConstants.DAY_IN_MILLIS*5) {
			format = 20023;
			c = (int)Math.ceil((double)delay / TimeConstants.DAY_IN_MILLIS);
			
		} else {
			int remindDays = (int)Math.ceil((double)delay / TimeConstants.DAY_IN_MILLIS);
		    String s = TextManager.getInstance(context).formatPlural(20004, remindDays, remindDays);
		    
		    // Delays over five days are shown without the leading "< "
		    return s.replace("< ", "");
		}

		return TextManager.getInstance(context).formatPlural(format, c, c);
	}
	
	public static CharSequence[] getDelayLabels(Context context) {
		// Goes through the singleton, creating it if needed, so the labels include the final never
		// entry.
		long[] reminderDelays = getInstance(context).getReminderDelays();
		CharSequence[] items = new CharSequence[reminderDelays.length];
		
		for (int i = 0; i < reminderDelays.length; i++) {
			items[i] = formatDelayLabel(context, reminderDelays[i]);
		}
		
		return items;
	}
	
	private void loadReminderDelays() {
		String serverDelays = ConfigManager.getInstance(context).getString("feature_fav_reminder_delays");
		if (TextUtils.isEmpty(serverDelays)) {
			// An empty config gives the list {0, -1}.
			serverDelays = "0";
		}
		
		String[] split = serverDelays.split(",");
		
		reminderDelays = new long[split.length + 1];
		
		for (int i = 0; i < split.length; i++) {
			// Long.parseLong throws on any non-numeric entry, including one with a space such as "
			// 300000".
			reminderDelays[i] = Long.parseLong(split[i]);
		}
		
		// This value means "never"
		reminderDelays[reminderDelays.length - 1] = -1;
		
		// The stored delay need not be one of the listed entries; getReminderDelayIndex then
		// returns -1.
		reminderDelay = prefs.getLong(PreferenceKeys.alertTimeBeforeKey(), getDefaultDelay());
	}
	
	public long[] getReminderDelays() {
		return reminderDelays;
	}
	
	public long getReminderDelay() {
		return reminderDelay;
	}
	
	public int getReminderDelayIndex() {
		for (int i = 0; i < reminderDelays.length; i++) {
			if (reminderDelays[i] == reminderDelay) {
				return i;
			}
		}
		
		return -1;
	}
	
	public Long getDefaultDelay() {
		String defaultDelayStr = ConfigManager.getInstance(context).getString("feature_fav_reminder_default_delay");
		// Empty config gives 0, a reminder at the start time; non-numeric text throws
		// NumberFormatException.
		long defaultDelay = Long.parseLong(TextUtils.isEmpty(defaultDelayStr) ? "0" : defaultDelayStr);
		return defaultDelay;
	}
	
	public void rescheduleAll() {
		// Cancelling first means a new delay of -1 removes the old alarms while scheduleAll then
		// sets none.
		refreshReminders();
		scheduleAll();
	}

	public void setReminderDelay(long delay) {
		// An unchanged value skips the write and the reschedule.
		if (delay != reminderDelay) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(PreferenceKeys.alertTimeBeforeKey(), delay);
            editor.apply();
			
			reminderDelay = delay;

			rescheduleAll();
		}
	}

	/** Sets the delay to "never". */
	public void disableReminders() {
		setReminderDelay(-1L);
	}
	
	public boolean isAvailable() {
		return true;
	}
	
	public void setReminderDelayIndex(int index) {
		// index must lie within reminderDelays; the last index selects -1, like disableReminders.
		setReminderDelay(reminderDelays[index]);
	}

	/** Cancels the alarms of the current favorites. */
	public void refreshReminders() {
		// Uses the same id sources as scheduleAll in each mode, so each cancel builds a
		// PendingIntent that scheduleAll would have used.
		if (GCContext.artistEventsType == DerivationTypes.DerivationMode.Show) {
			scheduleFromFavoriteIds();
			
		} else {
			scheduleFromShowsQuery();
		}
	}

	/**
	 * Same query as the non-Show branch of scheduleAll, but rows with date and time are cancelled
	 * instead of scheduled, matching those that got alarms.
	 */
	private void scheduleFromShowsQuery() {
		GOFavoriteManager curFavorites = GOFavoriteManager.obtain(context);
		String query = String.format(Locale.US, 
				"SELECT ShowsExtended.object_type AS FavType, ShowsExtended._id AS FavId, ShowsExtended.object_id AS Id, ShowsExtended.object_title AS Title, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart " +
				"FROM ShowsExtended " +
				"WHERE (ShowsExtended.object_type = %1$d AND ShowsExtended.object_id IN (%3$s)) " +
				"OR (ShowsExtended.object_type = %2$d AND ShowsExtended.object_id IN (%4$s))",
				0, 2, TextUtils.join(", ", curFavorites.getEventIds()), TextUtils.join(", ", curFavorites.getArtistIds()));
				
		Cursor c = SqliteDateFormats.rawQuery(SqliteDatabaseManager.getInstance(context).getDatabase(), query);
		if (c != null) {
			while (c.moveToNext()) {
				int objectType = CursorReader.getInt(c, "FavType");
				int objectId = CursorReader.getInt(c, "FavId");
				Date date = CursorReader.getDate(c, "DateStart");
				Date time = CursorReader.getTime(c, "TimeStart");
				
				if (date != null && time != null) {
					cancelReminder(objectType, objectId);
				}
			}
			
			c.close();
		}
	}

	private void scheduleFromFavoriteIds() {
		GOFavoriteManager fav = GOFavoriteManager.obtain(context);
		
		for (String id : fav.getPerformanceIds()) {
			// Ids that are not numbers are skipped.
			int id0 = parseIntOrDefault(id, -1);
    		if (id0 != -1) {
    			cancelReminder(3, id0);
    		}
		}
		
		for (String id : fav.getShowIds()) {
			int id0 = parseIntOrDefault(id, -1);
    		if (id0 != -1) {
    			// Type 1 suffices for every show row, since types 0 to 2 build the same
    			// PendingIntent.
    			cancelReminder(1, id0);
    		}
		}
	}

	@Override
	public void flush(Context context) {
		// Flushing cancels and resets every alarm against the current favorites and delay.
		rescheduleAll();
	}

	private BroadcastReceiver projectChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the list and stored delay are reloaded; existing alarms are left as they are.
			loadReminderDelays();
		}
	};
}
