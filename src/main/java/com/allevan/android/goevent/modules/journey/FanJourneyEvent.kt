package com.allevan.android.goevent.modules.journey

import com.google.android.gms.location.Geofence
import java.util.Date

/**
 * A geofence event to be logged during the fan journey.
 *
 * @param venueId the venueID of the geofence that triggered this event.
 * @param transitionType is the triggering event (e.g. entering vs exiting).
 * @param timestamp the time the event happened.
 * @param latitude the latitude component of the triggering location.
 * @param longitude the longitude component of the triggering location.
 * @param showId optional ID of the show that attendee is (or was...) attending at the time the event was raised.
 * */
data class FanJourneyEvent(
    val venueId: String,
    val transitionType: Int,
    val timestamp: Date?,
    val latitude: Double,
    val longitude: Double,
    val showId: Int? = null
) {
    /**
     * One line per event with fields split by " | ". "exit " is padded to five letters to line up
     * with "enter" and "dwell". Unknown transitions print "?" and a missing showId prints 0.
     */
    override fun toString() =
        "$venueId | ${when (transitionType) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> "enter"
            Geofence.GEOFENCE_TRANSITION_EXIT -> "exit "
            Geofence.GEOFENCE_TRANSITION_DWELL -> "dwell"
            else -> "?"
        }} | $timestamp | $latitude | $longitude | ${showId ?: 0}"
}
