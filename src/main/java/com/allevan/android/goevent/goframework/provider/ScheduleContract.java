package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URIs of the schedule objects (the schedule database itself is opened by SqliteDatabaseManager).
 * Reminder alarms carry these URIs with the object id appended.
 */
public class ScheduleContract {

	public static final String AUTHORITY = "fm.golive.copenhellf6afdf3d" + ".schedule";

	private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

	public static class Shows implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("shows").build();
	}

	public static class Performances implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("performances").build();
	}
}
