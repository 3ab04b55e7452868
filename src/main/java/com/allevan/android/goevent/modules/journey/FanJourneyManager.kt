/*
 * Keeps one shared instance that registers geofences for venues described in a '|'-separated
 * string, records which show was playing when the user lingered at a venue, and exports its logs
 * as share attachments. Monitoring starts through startIfDuringFestival, resetOnReboot or
 * resetMonitoringAfterOTA, and each of these calls startMonitoring. Transitions are delivered as
 * broadcasts to FanJourneyGeofencesReceiver, and handleGeofencingEvent turns such an event into a
 * show lookup and a persisted record. Every full start or stop also writes a running flag to
 * encrypted preferences and sets or clears the anti-doze location alarm. Permission answers come
 * back through the PermissionRequest callbacks, which resume either monitoring or a deferred
 * share.
 */
package com.allevan.android.goevent.modules.journey

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.allevan.android.goevent.derivation.DerivationTypes
import com.allevan.android.goevent.gcframework.sqlite.CursorReader
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.FlushableManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.util.PermissionManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.journey.extension.fromPartial
import com.allevan.android.goevent.modules.journey.extension.minus
import com.allevan.android.goevent.modules.journey.extension.string
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.Locale

/**
 * The FanJourney monitors venues using geofences, to collect the time spent in the vicinity
 * of the main arenas and record the shows attended.
 *
 * This service is an extension of the [PermissionManager.PermissionRequest] so that it can request
 * the location permission.
 *
 * While the geofences are monitored, a location request alarm is also set
 * (see [FanJourneyAntiDozeUtil]).
 */
class FanJourneyManager private constructor(private val context: Context) :
    PermissionManager.PermissionRequest(PermissionManager.PermissionType.LOCATION), FlushableManager {

    /*
     * ************************************************************************
     *
     * Listener for associate flows with this manager
     *
     * ************************************************************************
     */

    interface ListenerShowsRemoved {

        /**
         * Called by clearShowsRemoved only after the set has been emptied and saved, so a listener
         * reading persistence sees the cleared state.
         */
        fun onShowsRemovedCleared()
    }

    /*
     * ************************************************************************
     *
     * Members
     *
     * ************************************************************************
     */

    private val TAG = "FanJourneyManager"

    /**
     * Suffix appended to each exported log name, giving files such as journey/<name>.log in the
     * cache directory.
     */
    private val FILENAME_EXT = ".log"

    private val persistence: FanJourneyPersistence =
        FanJourneyPersistence(context)

    /**
     * A missing or unparsable end date leaves this null, and baseGeofenceBuilder then uses an
     * expiration duration of 0.
     */
    private val endDate: Date? =
        SqliteDateFormats.parseDate(ConfigManager(context).getString("general_date_end"))

    private val client: GeofencingClient = LocationServices.getGeofencingClient(context)

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every use, which
     * lets stopMonitoring() remove every geofence added with it; FLAG_MUTABLE lets Play services
     * attach the geofencing event to the broadcast.
     */
    private val geofenceServicePendingIntent: PendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        Intent(context, FanJourneyGeofencesReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )

    /**
     * Built once when the singleton is created, so the expiration is measured from that moment:
     * with the end three days away at creation, every geofence built later still gets three days.
     * Loitering delay and responsiveness are also read only at this point.
     */
    private val baseGeofenceBuilder: Geofence.Builder = Geofence.Builder()
        .setExpirationDuration (
            if (endDate != null) { endDate.time - System.currentTimeMillis() }
            else                 { 0L }
        )
        .setLoiteringDelay(geofenceLoiteringDelay)
        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL or Geofence.GEOFENCE_TRANSITION_ENTER)
        .setNotificationResponsiveness(getGeofenceResponsiveness())

    var listenerShowsRemoved: ListenerShowsRemoved? = null

    /** Keep a reference on the intent  that is used when starting activity for sharing.
     * This is used when first asking for permission ; we have to postpone the share until we know
     * whether the access has been granted or not.
     */
    private var emailIntent: Intent? = null

    /** Keep a local copy of the removed shows, loaded from the data stored on disk.
     */
    private var showsRemoved = FanJourneyPersistence(context).loadShowsRemoved()

    /*
     * ************************************************************************
     *
     * Companion
     *
     * ************************************************************************
     */

    companion object {
        // 15 × 60 × 1000 = 900,000 ms, used when the responsiveness setting is missing or not an
        // integer.
        private const val RESPONSIVENESS_DEFAULT = 15 * 60 * 1000

        // 30 × 60 × 1000 = 1,800,000 ms, used when the loitering setting is missing or not an
        // integer.
        val LOITERING_DEFAULT   = 30 * 60 * 1000

        private var instance: FanJourneyManager? = null

        // The first call creates the instance from the application context, so no activity is
        // retained; later calls return that instance whatever context they pass.
        fun from(context: Context): FanJourneyManager {
            var localInstance = instance

            if (localInstance == null) {
                localInstance = FanJourneyManager(context.applicationContext)

                instance = localInstance
            }

            return localInstance
        }
    }

    /*
     * ************************************************************************
     *
     * Methods
     *
     * ************************************************************************
     */

    private fun findCurrentShow(venueId: String): Int? {
        val now        = Date()
        // The delay is converted from milliseconds to whole minutes before being passed to the
        // minus extension; the default 1,800,000 ms gives 30.
        val before     = now - (geofenceLoiteringDelay / 60_000L).toInt()
        val beforeText = SqliteDateFormats.formatDateTime(before)
        val nowText    = SqliteDateFormats.formatDateTime(now)

        // A show matches when it started no later than the start of the dwell window and ends at
        // or after now; without an end time, time_start plus 75 minutes on date_end serves as the
        // end, e.g. a 20:00 start counts until 21:15.
        val sql = String.format(
            Locale.ROOT,
            "SELECT _id          AS ShowId, " +
            "object_title AS Title, " +
            "date_start   AS ShowDateStart, " +
            "time_start   AS ShowTimeStart, " +
            "date_end     AS ShowDateEnd, " +
            "time_end     AS ShowTimeEnd " +
            "FROM ShowsExtended " +
            "WHERE venue_id = %1${'$'}s " +
            "AND time_start IS NOT NULL " +
            "AND date_end IS NOT NULL " +
            "AND DATETIME(date_start, time_start) <= '%2${'$'}s' " +
            "AND ( " +
            "(time_end IS NOT NULL AND DATETIME(date_end, time_end) >= '%3${'$'}s') " +
            "OR " +
            "(time_end IS NULL AND DATETIME(date_end, TIME(time_start, '+75 minutes')) >= '%3${'$'}s') " +
            ")",
            venueId, beforeText, nowText
        )

        // Only the first matching row is used; no match, or a null cursor, yields null.
        return SqliteDateFormats.rawQuery(SqliteDatabaseManager.getInstance(context).getDatabase(), sql)?.use { cursor ->
            if (cursor.moveToFirst()) {
                CursorReader.getInt(cursor, "ShowId")
            } else {
                null
            }
        }
    }

    private fun getFanJourneyRegions(): List<String> {
        // Each '|'-separated piece is handed to fromPartial in startMonitoring, and pieces it
        // rejects are dropped there.
        return 600100.string(context).split("|")
    }

    private fun getGeofenceResponsiveness(): Int {
        return 600111.string(context).toIntOrNull() ?: RESPONSIVENESS_DEFAULT
    }

    /**
     * Re-read on every access, unlike the copy baked into baseGeofenceBuilder at construction.
     */
    val geofenceLoiteringDelay: Int
        get() = 600110.string(context).toIntOrNull() ?: LOITERING_DEFAULT

    /**
     * Removing and re-adding the venue's geofence lets a later stay at the same venue produce a
     * new dwell event.
     */
    private fun restartMonitoring(venueId: String) {
        stopMonitoring(venueId)
        startMonitoring(venueId)
    }

    @SuppressLint("MissingPermission")
    private fun startMonitoring(venueId: String? = null) {
        var journeyIsRunning = false

        // A null venueId keeps every parsed geofence; otherwise only the one whose request id
        // equals venueId remains.
        val allGeofences = getFanJourneyRegions().mapNotNull {
            baseGeofenceBuilder.fromPartial(it)?.build()
        }.filter { it.requestId == venueId || venueId == null }

        if (allGeofences.isNotEmpty()) {
            // Without fine location nothing is registered and journeyIsRunning stays false.
            if (PermissionManager.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                val request = GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL or GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofences(allGeofences)
                    .build()

                // The result task of addGeofences is not observed, so the flag below is set even
                // if registration later fails.
                client.addGeofences(
                    request,
                    geofenceServicePendingIntent
                )

                FanJourneyAntiDozeUtil.setLocationRequestAlarm(context)

                journeyIsRunning = true
            }
        }

        // Only a full start writes the flag, so restarting a single venue never changes it.
        if (venueId == null) {
            toggleJourneyIsRunning(context, journeyIsRunning)
        }
    }

    private fun stopMonitoring() {
        // Removes every geofence registered through the shared PendingIntent, whatever venue it
        // belongs to.
        client.removeGeofences(geofenceServicePendingIntent)

        toggleJourneyIsRunning(context, false)
        FanJourneyAntiDozeUtil.clearLocationRequestAlarm(context)
    }

    private fun toggleJourneyIsRunning(context: Context, isRunning: Boolean) {
        val sharedPreferences = EncryptedSharedPreferences(
            "goevent",
            context
        )

        // apply() writes in the background, so a read right after may briefly see the old value.
        sharedPreferences.edit()
            .putBoolean(PreferenceKeys.journeyIsRunningKey(), isRunning)
            .apply()
    }

    /**
     * Empties the in-memory set, then saves it through a fresh FanJourneyPersistence before
     * notifying the listener.
     */
    fun clearShowsRemoved() {
        showsRemoved.clear()

        FanJourneyPersistence(context).saveShowsRemoved(showsRemoved)

        listenerShowsRemoved?.onShowsRemovedCleared()
    }

    fun fetchAttendedShows(): Set<Int> {
        return FanJourneyPersistence(context).fetchAttendedShows()
    }

    fun handleGeofencingEvent(geofencingEvent: GeofencingEvent, venueId: String) {
        // Looked up before the transition is checked so that every logged event, not only dwells,
        // carries the current show, which may be null.
        val show = findCurrentShow(venueId)

        when (geofencingEvent.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_DWELL -> {
                // The show id is passed even when null, and no show is checked against
                // showsRemoved here.
                persistence.addAttendedShow(show)
                restartMonitoring(venueId)
            }
            else -> {
                // Only the DWELL state is relevant
            }
        }

        // Every transition is appended with its triggering coordinates and the time of handling,
        // including non-dwell ones.
        val journeyEvent = FanJourneyEvent(
            venueId,
            geofencingEvent.geofenceTransition,
            Date(),
            geofencingEvent.triggeringLocation.latitude,
            geofencingEvent.triggeringLocation.longitude,
            show
        )

        persistence.appendEvent(journeyEvent)
    }

    override fun moreExplanationsNeeded(permission: String?, requestCode: Int) {
        when (permission) {
            // Calls startMonitoring, which checks the permission again and records the journey as
            // not running if it is still missing.
            Manifest.permission.ACCESS_FINE_LOCATION -> startMonitoring()
        }
    }

    /**
     * A grant for storage resumes the share deferred in emailIntent; a grant for fine location
     * starts full monitoring.
     */
    override fun onRequestPermissionsGranted(requestCode: Int, permissions: Array<out String>?, grantedResults: IntArray?) {
        if (permissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
            startMonitoring()
        }
        if (permissions?.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) == true) {
            addAttachmentAndStartActivity(emailIntent)
        }
    }

    override fun onRequestPermissionsRefused(requestCode: Int, permissions: Array<out String>?, refusedResults: IntArray?) {
        // Nothing was registered without the permission, so clearing the flag and the alarm is
        // enough.
        if (permissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
            toggleJourneyIsRunning(context, false)
            FanJourneyAntiDozeUtil.clearLocationRequestAlarm(context)
        }
    }

    fun removeShow(showId: Int?) {
        // A null id is ignored instead of reaching persistence.
        if (showId == null) {
            return
        }

        FanJourneyPersistence(context).removeNonAttendedShow(showId)
    }

    fun resetMonitoringAfterOTA(activity: FragmentActivity) {
        // Clears every registration first, so the restart begins from an empty set of geofences.
        stopMonitoring()
        startIfDuringFestival(activity)
    }

    fun resetOnReboot(context: Context) {
        // Geofences registered with Play services do not survive a reboot, so they are added again
        // when the event is ongoing and the permission is held; every other case records the
        // journey as not running.
        if (ConfigManager.getInstance(context).getDefaultDatePosition() == DerivationTypes.EventTiming.During) {
            if (PermissionManager.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                startMonitoring()

                return
            }
        }

        toggleJourneyIsRunning(context, false)
    }

    fun sendMetrics(action: String, count: Int) {
        val params = Bundle().apply {
            putString("event_spotify_fan_journey_action", action)
            putInt("event_spotity_fan_journey_count", count)
        }

        GOAnalyticsManager.AnalyticsProvider.from(context).trackEvent("fan_journey", params)
    }

    fun shouldAttachLog(): Boolean {
        // A log is attached only when persistence holds something to export.
        return !persistence.isEmpty()
    }

    /**
     * Start the geofence monitoring or ask for its permission if the festival is occuring.
     */
    fun startIfDuringFestival(activity: FragmentActivity) {
        // Outside the event period this does nothing, neither registering geofences nor asking for
        // permission.
        if (ConfigManager.getInstance(context).getDefaultDatePosition() == DerivationTypes.EventTiming.During) {
            if (PermissionManager.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                startMonitoring()
            }
            else {
                // The grant or refusal returns through onRequestPermissionsGranted or
                // onRequestPermissionsRefused on this instance.
                PermissionManager.getInstance(activity)
                                 .registerRequest(Manifest.permission.ACCESS_FINE_LOCATION, this)
            }
        }
    }

    private fun stopMonitoring(venueId: String) {
        // Removes by request id, the same id that startMonitoring matches against venueId.
        client.removeGeofences(listOf(venueId))
    }

    fun sendMetrics(action: String) {
        val params = Bundle().apply {
            putString("event_spotify_fan_journey_action", action)
        }

        GOAnalyticsManager.AnalyticsProvider.from(context).trackEvent("fan_journey", params)
    }

    fun addAttachmentAndStartActivity(activity: FragmentActivity, intent: Intent) {
        if( ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        == PackageManager.PERMISSION_GRANTED )
        {
            // With storage access already granted the share proceeds at once.
            addAttachmentAndStartActivity(intent)
        } else {
            // The intent is kept until the permission answer arrives; onRequestPermissionsGranted
            // then hands it to the private overload.
            emailIntent = intent
            PermissionManager.getInstance(activity).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)
        }
    }

    private fun addAttachmentAndStartActivity(intent: Intent?) {
        // A null intent, for example when no share was deferred, does nothing.
        intent?.also {
            val files = ArrayList<Uri>()

            // A builder with no detections set replaces whatever VM policy was active for the
            // whole process.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())

            // Each name and content pair becomes one file; a file that fails to write is skipped
            // and left out of the attachments.
            persistence.filenameToLog().forEach { (filename, fileContents) ->
                val filePath = File(File(context.cacheDir, "journey").apply { mkdirs() }, filename + FILENAME_EXT)
                try {
                    val stream = FileOutputStream(filePath)
                    stream.write(fileContents.toByteArray())
                    stream.close()
                    // The authority built here must match a FileProvider declared for this
                    // package, or no URI can be produced.
                    files += FileProvider.getUriForFile(context, context.packageName + ".pt.fancam", filePath)
                } catch (e: IOException) { }
            }

            // NEW_TASK is required because the context is the application context, and the read
            // grant lets the receiving app open the content URIs.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
            it.type = "text/plain"

            try {
                // If no app can handle the intent, the share is silently dropped.
                context.startActivity(it)

            } catch (e: ActivityNotFoundException) { }
        }
    }

    /**
     * Nothing is held that needs flushing, so this does nothing.
     */
    override fun flush(context: Context?) {
    }
}
