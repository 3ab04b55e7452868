package com.allevan.android.goevent.modules.journey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Woken by the anti-doze alarm: requests fresh locations through [FanJourneyAntiDozeService]
 * so the geofences keep firing while the device dozes, and sets the next alarm.
 */
class FanJourneyAntiDozeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        FanJourneyAntiDozeService.enqueueWork(context, intent)
        FanJourneyAntiDozeUtil.setLocationRequestAlarm(context)
    }
}
