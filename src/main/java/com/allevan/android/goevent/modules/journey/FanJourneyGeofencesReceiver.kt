package com.allevan.android.goevent.modules.journey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the FanJourney geofence transitions and hands them to [FanJourneyGeofencesService].
 */
class FanJourneyGeofencesReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        FanJourneyGeofencesService.enqueueWork(context, intent)
    }
}
