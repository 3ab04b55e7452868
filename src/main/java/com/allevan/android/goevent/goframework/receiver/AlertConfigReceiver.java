/*
 * Rebuilds every scheduled reminder whenever this receiver fires, for any action. On device boot
 * it also resets the fan journey state, after the reschedule.
 */
package com.allevan.android.goevent.goframework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.modules.journey.FanJourneyManager;

public class AlertConfigReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final ReminderManager reminderManager = ReminderManager
				.getInstance(context);
		reminderManager.rescheduleAll();
		// Only the boot-completed action resets the journey; every other action only reschedules.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			FanJourneyManager.Companion.from(context).resetOnReboot(context);
		}
	}
}
