/*
 * Starts background location updates that are delivered as broadcasts to LocationUpdateReceiver,
 * and re-arms the anti-doze alarm each time it runs. Work arrives through enqueueWork.
 * onHandleWork schedules the next alarm through FanJourneyAntiDozeUtil, creates the fused location
 * client, and then requests updates with a PendingIntent. The request is skipped when fine
 * location permission has not been granted.
 */
package com.allevan.android.goevent.modules.journey

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.allevan.android.goevent.goframework.util.PermissionManager

class FanJourneyAntiDozeService : JobIntentService() {

    private val TAG = "AntiDozeService"

    /**
     * Assigned in onHandleWork; until then it is null and startLocationUpdates requests nothing.
     */
    private var mLocationClient: FusedLocationProviderClient? = null
    /**
     * Asks for updates every 10,000 ms with a fastest interval of 15,000 ms, only after 10 m of
     * movement, batched for up to 3,600,000 ms (one hour), expiring after 60*60*24*2*1000 =
     * 172,800,000 ms (two days); multiplying by a Long keeps the product a Long.
     */
    private val mLocationRequest: LocationRequest = LocationRequest.create()
            .setSmallestDisplacement(10F)
            .setExpirationDuration(60 * 60 * 24 * 2 * 1000.toLong())
            .setMaxWaitTime(60 * 60 * 1000.toLong())
            .setFastestInterval((1000 * 15).toLong())
            .setInterval((1000 * 10).toLong())
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)

    /**
     * Request code 0 and the same Intent give back the same PendingIntent each time, so a new
     * request replaces the previous one instead of adding a second.
     */
    private fun getLocationPendingIntent(): PendingIntent {
        val broadcastIntent = Intent(this, LocationUpdateReceiver::class.java)
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent, and FLAG_MUTABLE lets the
        // location client add its results to the delivered Intent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        return PendingIntent.getBroadcast(this, 0, broadcastIntent, flags)
    }

    /**
     * The lint warning is suppressed because the permission is checked at runtime just below.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        val hasPermission = PermissionManager.hasPermission(applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION)
        if (hasPermission) {
            // Updates keep reaching the receiver after this work has ended, because they are
            // delivered through the PendingIntent rather than through a callback.
            mLocationClient?.requestLocationUpdates(mLocationRequest, getLocationPendingIntent())
        }
    }

    override fun onHandleWork(intent: Intent) {
        // The alarm is re-armed before the permission check, so it is scheduled even when no
        // updates are requested.
        FanJourneyAntiDozeUtil.setLocationRequestAlarm(applicationContext)
        mLocationClient = LocationServices.getFusedLocationProviderClient(this)

        startLocationUpdates()
    }

    companion object {
        /**
         * JobIntentService needs the same job id for every enqueue of this service.
         */
        private const val JOB_ID = 1010

        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, FanJourneyAntiDozeService::class.java, JOB_ID, intent)
        }
    }

}
