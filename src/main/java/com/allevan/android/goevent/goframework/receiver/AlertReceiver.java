/*
 * Turns an alarm broadcast into a reminder notification. The item id is read from the intent's
 * data URI and handed to the notification manager inside a tag. Nothing is posted when reminders
 * are unavailable or the intent carries no URI.
 */
package com.allevan.android.goevent.goframework.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;

import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.notification.ReminderNotification;
import com.allevan.android.goevent.goframework.notification.model.payload.NotificationTag;

import java.util.UUID;

public class AlertReceiver extends BroadcastReceiver {

	private static final UriMatcher uriMatcher;

	static {
		// Performance and show paths under the schedule authority map to codes 2048 and 2304; any
		// other URI yields NO_MATCH.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("fm.golive.copenhellf6afdf3d.schedule", "performances/*",
				2048);
		uriMatcher.addURI("fm.golive.copenhellf6afdf3d.schedule", "shows/*",
				2304);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final ReminderManager reminderManager = ReminderManager
				.getInstance(context);

		if (!reminderManager.isAvailable()) {
			return;
		}

		final Uri uri = intent.getData();
		if (uri == null) {
			return;
		}

		// parseId reads the last path segment as a number, so ".../performances/42" gives 42,
		// which is narrowed from long to int. The tag's identifier is the hash of a fresh random
		// UUID.
		final int itemId = (int) ContentUris.parseId(uri);
		((GONotificationManager)GONotificationManager.Companion.from(context)).scheduleNotification(
				new ReminderNotification(new NotificationTag(String.valueOf(UUID.randomUUID().hashCode()), itemId)));
	}
}
