/*
 * Receives geofence transitions as queued work and hands each triggering geofence to the shared
 * FanJourneyManager. Work arrives through the companion's enqueueWork, which queues it under a
 * fixed job ID. onHandleWork then decodes the GeofencingEvent from the intent and drops events
 * that report an error. It forwards the same event once per triggering geofence, passing that
 * geofence's request ID as the venue ID.
 */
package com.allevan.android.goevent.modules.journey

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.android.gms.location.GeofencingEvent

/**
 * This service handles the firing of the registered FanJourney geofences.
 */
class FanJourneyGeofencesService : JobIntentService() {

    /*
     * ************************************************************************
     *
     * Log Tag
     *
     * ************************************************************************
     */

    private val TAG = "GeofencesService"

    /*
     * ************************************************************************
     *
     * JobIntentService implementation
     *
     * ************************************************************************
     */

    override fun onHandleWork(intent: Intent) {
        val event = GeofencingEvent.fromIntent(intent)

        // An event that reports an error is dropped without forwarding or logging anything.
        if (event.hasError()) {
            return
        }

        event.triggeringGeofences.forEach { geofence ->
            FanJourneyManager.from(this)
                .handleGeofencingEvent(event, geofence.requestId)
        }
    }

    /*
     * ************************************************************************
     *
     * Companion
     *
     * ************************************************************************
     */

    companion object {
        private const val JOB_ID = 1000

        /**
         * All work for this service shares the single JOB_ID, so it goes into one queue.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, FanJourneyGeofencesService::class.java, JOB_ID, intent)
        }
    }
}
