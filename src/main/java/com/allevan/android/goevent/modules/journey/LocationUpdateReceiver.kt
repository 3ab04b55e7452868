/*
 * Receives location broadcasts and, when the intent carries a location result, reads its last
 * location and formats the latitude and longitude as text.
 */
package com.allevan.android.goevent.modules.journey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult

class LocationUpdateReceiver : BroadcastReceiver() {
    private val TAG = "LocationReceiver"

    override fun onReceive(context: Context?, intent: Intent) {
        // Intents without a location result are ignored.
        if (LocationResult.hasResult(intent)) {
            val result = LocationResult.extractResult(intent)
            val loc = result.lastLocation
            val msg = "Location: (${loc.latitude},${loc.longitude})"
        }
    }
}
