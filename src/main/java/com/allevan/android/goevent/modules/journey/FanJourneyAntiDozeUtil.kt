/*
 * Schedules and cancels a one-shot wake-up alarm that broadcasts to FanJourneyAntiDozeReceiver.
 * The delay is twice a configured loitering value. setLocationRequestAlarm and
 * clearLocationRequestAlarm build identical PendingIntents, which lets a cancel match the alarm
 * that was scheduled.
 */
package com.allevan.android.goevent.modules.journey

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import com.allevan.android.goevent.modules.journey.extension.string

object FanJourneyAntiDozeUtil {

    private const val TAG = "AlarmHelper"

    private fun getAntiDozeDelay(context: Context): Long {
        // A missing or non-numeric configured value falls back to
        // FanJourneyManager.LOITERING_DEFAULT.
        val loiteringDelayTotal = 600110.string(context).toIntOrNull() ?: FanJourneyManager.LOITERING_DEFAULT

        // Multiplying by a Long avoids Int overflow; a value of 300000 gives 600000, which is used
        // directly as milliseconds.
        val delayInMilliseconds = 2L * loiteringDelayTotal

        return delayInMilliseconds
    }

    private fun getPendingIntent(context: Context): PendingIntent {
        // An explicit Intent to the receiver with no extras, so every call produces an equal
        // Intent.
        val alarmIntent = Intent(context, FanJourneyAntiDozeReceiver::class.java)

        // Request code 0 with the same Intent matches any earlier PendingIntent, which lets cancel
        // find the scheduled alarm.
        return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    fun clearLocationRequestAlarm(context: Context) {
        // Cancels whatever alarm is pending for this receiver; nothing happens if none is set.
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        (manager).cancel(getPendingIntent(context))
    }

    /**
     * Schedules the alarm that wakes the anti-doze receiver after twice the loitering delay.
     * This also handles creating the Pending Intent
     */
    fun setLocationRequestAlarm(context: Context) {
        val loiteringDelay = getAntiDozeDelay(context)
        // The trigger time is wall-clock time, so a delay of 600000 ms makes the alarm fire ten
        // minutes from now.
        val recurringLocationCheckTime = System.currentTimeMillis() + loiteringDelay
        val pendingIntent = getPendingIntent(context)
        val alarmService = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancel other pending reminders with the same ID so the old ones don't get fired.
        alarmService.cancel(pendingIntent)

        // RTC_WAKEUP wakes the device, and setAndAllowWhileIdle lets the alarm fire during Doze
        // idle on API levels that support it.
        AlarmManagerCompat.setAndAllowWhileIdle(alarmService,
                AlarmManager.RTC_WAKEUP,
                recurringLocationCheckTime,
                pendingIntent)
    }
}
