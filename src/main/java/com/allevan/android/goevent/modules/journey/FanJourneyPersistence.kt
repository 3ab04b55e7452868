/*
 * Stores a fan's journey in encrypted preferences: a map from venue id to its event list, kept as
 * one JSON string, plus a string set of attended show ids. Appending an event reads and parses the
 * whole map, adds to one venue's list, then serializes and writes the whole map back.
 * Attended-show changes work on a copy of the stored set, write it back and send an analytics
 * metric only when the set actually changed. The removed-shows set is kept in a separate store
 * named "goevent", not in the instance's "journey" store.
 */
package com.allevan.android.goevent.modules.journey

import android.content.Context
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys

class FanJourneyPersistence(val context: Context) {

    private val EMPTY_JSON = "[]"

    private val sharedPrefs = EncryptedSharedPreferences("journey", context)

    /**
     * Parses the stored JSON on every call, so each caller gets a fresh map that changes nothing
     * in storage until it is written back.
     */
    private fun getJourneyEvents(): HashMap<String, MutableList<FanJourneyEvent>> {
        val journeyEventsString = sharedPrefs.getString(PreferenceKeys.getJourneyEventsKey(), EMPTY_JSON)
        return Gson().fromJson(journeyEventsString!!)
    }

    /**
     * Replaces that venue's whole list and keeps the other venues, then writes the full map with
     * apply(), which saves asynchronously.
     */
    private fun writeVenueEvents(venueId: String, events: MutableList<FanJourneyEvent>) {
        val currentLog = getJourneyEvents()
        currentLog[venueId] = events.toMutableList()
        sharedPrefs.edit().putString(PreferenceKeys.getJourneyEventsKey(), Gson().toJson(currentLog)).apply()
    }

    fun appendEvent(event: FanJourneyEvent) {
        // A venue with no stored events starts a new list; the first event for venue "v1" ends up
        // stored as {"v1":[event]}.
        val venueEvents = getJourneyEvents()[event.venueId] ?: mutableListOf()
        venueEvents.add(event)
        writeVenueEvents(event.venueId, venueEvents)
    }

    /**
     * Maps each venue id to its events joined one per line, using each event's string form.
     */
    fun filenameToLog(): Map<String, String> = getJourneyEvents().map { it.key to it.value.joinToString("\n") }.toMap()

    fun isEmpty(): Boolean = getJourneyEvents().isEmpty()

    fun fetchAttendedShows(): Set<Int> {
        val attendedShows = hashSetOf<Int>()

        // Preference sets hold strings, so ids are converted back with toInt, which throws
        // NumberFormatException on a non-numeric entry.
        sharedPrefs.getStringSet(PreferenceKeys.getJourneyShowsIds(), hashSetOf())?.forEach { showID ->
            attendedShows.add(showID.toInt())
        }

        return attendedShows
    }

    fun addAttendedShow(showId: Int?): Boolean {
        if (showId == null) return false

        sharedPrefs.getStringSet(PreferenceKeys.getJourneyShowsIds(), hashSetOf())?.toMutableSet()?.let { attendedShows ->
            if (attendedShows.add(showId.toString())) {
                sharedPrefs.edit().remove(PreferenceKeys.getJourneyShowsIds()).putStringSet(PreferenceKeys.getJourneyShowsIds(), attendedShows).apply()
                // Analytics
                GOAnalyticsManager.AnalyticsProvider.from(context).trackMetrics(MetricsEvent.FanJourneyMetrics.createFanJourneyAddEvent(showId.toString(), attendedShows.joinToString(","), attendedShows.size.toString()))
                return true
            }
        }

        return false
    }

    fun removeNonAttendedShow(showId: Int?) {
        if (showId == null) return

        sharedPrefs.getStringSet(PreferenceKeys.getJourneyShowsIds(), hashSetOf())?.toMutableSet()?.let { attendedShows ->
            if (attendedShows.remove(showId.toString())) {
                sharedPrefs.edit().putStringSet(PreferenceKeys.getJourneyShowsIds(), attendedShows).apply()
                // Analytics
                GOAnalyticsManager.AnalyticsProvider.from(context).trackMetrics(MetricsEvent.FanJourneyMetrics.createFanJourneyRemoveEvent(showId.toString(), attendedShows.joinToString(",")))
            }
        }
    }

    fun loadShowsRemoved(): HashSet<String> {
        // This uses the "goevent" store, not the "journey" store held by this instance.
        val sharedPrefs = EncryptedSharedPreferences("goevent", context)
        return sharedPrefs.getStringSet(PreferenceKeys.getJourneyShowsRemovedKey(), hashSetOf()) as HashSet<String>
    }

    fun saveShowsRemoved(showsRemoved: HashSet<String>) {
        val sharedPrefs = EncryptedSharedPreferences("goevent", context)
        sharedPrefs.edit().putStringSet(PreferenceKeys.getJourneyShowsRemovedKey(), showsRemoved).apply()
    }
}
