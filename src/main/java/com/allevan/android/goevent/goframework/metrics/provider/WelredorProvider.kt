/*
 * Records metrics and events as JSON entries in the "welredor" shared preferences and passes them
 * to a rules engine. The engine's segment updates are written back as a sorted comma list.
 * initialize must run first: it subscribes to segments and, on the engine's scheduler, downloads
 * the script and loads it with the stored history. Only after that do new entries reach the
 * engine. trackMetric and trackEvent go through record, which drops entries without the vendor and
 * the Performance consent, then timestamps them and appends them to a capped list. User properties
 * and the user id go to the same preferences, and reset clears them.
 */
package com.allevan.android.goevent.goframework.metrics.provider

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.EvidonVendor
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper
import com.squareup.moshi.Moshi
import com.welredor.android.common.Logger
import com.welredor.android.engine.Engine
import com.welredor.android.engine.RhinoEngine
import com.welredor.android.engine.model.Event
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.lookalike.api.model.LookalikeData
import fm.golive.copenhellf6afdf3d.R
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Feeds the Welredor audience engine: the metrics and events (type, feature, parameters, time) are kept in its own
 * preferences and run through the engine's rules script (RhinoEngine), which the Welredor server hands out
 * (setting welredor_script_url); the segments the user is in are kept under "segments". Only with the Welredor vendor
 * and the Performance consent. Every engine call runs on the engine's own thread.
 */
class WelredorProvider(application: Application) : MetricsProvider(application) {

    private val preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val consentProvider = ConsentProvider.from(application)
    private val engine: Engine = RhinoEngine(Moshi.Builder().build(), object : ErrorReporter {
        // .let { } discards the Int that Log.w returns, so the override yields Unit.
        override fun report(errorMessage: String) = Log.w(TAG, errorMessage).let { }
    }, object : Logger {
        override fun log(message: String) = Log.d(TAG, message).let { }
    }, null)
    /**
     * A new id for each provider instance; toEvent stamps it on every Event, replayed history
     * included.
     */
    private val sessionId = UUID.randomUUID().toString()
    private var scriptLoaded = false

    override val providerType: ProviderType
        get() = ProviderType.WELREDOR

    override fun initialize() {
        // Ids are sorted so that the same set of segments always gives the same stored string.
        engine.getSegmentsObservable().subscribe { (_, ids) ->
            preferences.edit().putString(KEY_SEGMENTS, ids.sorted().joinToString(",")).apply()
        }
        engine.getScheduler2().scheduleDirect {
            try {
                val script = URL(context.getString(R.string.welredor_script_url)).readText()
                val stored = entries()
                // The history is replayed oldest first, in the order that record appended it.
                val history = (0 until stored.length()).map { toEvent(stored.getJSONObject(it)) }
                engine.updateScript2(userId(), sessionId, script, emptyMap(), history, emptyList(), emptyMap(),
                    emptySet(), LookalikeData(emptyList()), MAX_ENTRIES)
                // Until this is set, record only stores entries; they reach the engine as history
                // the next time the script is loaded.
                scriptLoaded = true
            } catch (e: Exception) {
                // After a failure scriptLoaded stays false, so recording goes on storing without
                // processing.
                Log.w(TAG, "The audience script could not be loaded: $e")
            }
        }
    }

    override fun trackMetric(metrics: MetricsEvent) {
        val params = JSONObject()
        for ((key, value) in metrics.params) {
            params.put(key, value)
        }
        // The metric type becomes the entry type, and the feature name is stored so that toEvent
        // can pass it on.
        record(metrics.type, JSONObject().put("feature", metrics.feature.name).put("params", params))
    }

    override fun trackMetricWithActivity(metrics: MetricsEvent, customActivity: Activity) {
        trackMetric(metrics)
    }

    override fun trackEvent(eventName: String, properties: Bundle) {
        val params = JSONObject()
        for (key in properties.keySet()) {
            // Bundle values are turned into text, so every stored param is a string.
            params.put(key, stringifyValue(properties.get(key)))
        }
        record(eventName, JSONObject().put("params", params))
    }

    override fun setUserProperties(properties: Bundle) {
        val editor = preferences.edit()
        for (key in properties.keySet()) {
            // The prefix keeps property keys apart from the entries, segments and user_id keys in
            // the same preferences.
            editor.putString(PROPERTY_PREFIX + key, stringifyValue(properties.get(key)))
        }
        editor.apply()
    }

    override fun setUserId(identity: String) {
        preferences.edit().putString(KEY_USER_ID, identity).apply()
    }

    override fun reset() {
        // Clears entries, segments, properties and the user id together; scriptLoaded and the
        // engine's state stay as they are.
        preferences.edit().clear().apply()
    }

    /** The recorded entries, oldest first */
    fun entries(): JSONArray = JSONArray(preferences.getString(KEY_ENTRIES, "[]"))

    /**
     * A user id set through setUserId takes precedence over the one in the "goevent" preferences.
     */
    private fun userId() = preferences.getString(KEY_USER_ID, null)
        ?: EncryptedSharedPreferences("goevent", context).getString(PreferenceKeys.gcUserIdKey(), "")!!

    private fun record(type: String, entry: JSONObject) {
        // Consent is checked when recording, so events from before consent are never stored.
        if (!consentProvider.isVendorActive(EvidonVendor.WELREDOR)
            || !OneTrustHelper.isConsentGiven(OneTrustHelper.Category.Performance, context)) {
            return
        }
        // The timestamp is taken on the calling thread, before scheduling, so it is the time of
        // the call.
        entry.put("type", type).put("timestamp", System.currentTimeMillis())
        engine.getScheduler2().scheduleDirect {
            val entries = entries().put(entry)
            val kept = JSONArray()
            // Keeps the newest MAX_ENTRIES: with 501 entries the loop starts at 1 and drops the
            // oldest.
            for (i in maxOf(0, entries.length() - MAX_ENTRIES) until entries.length()) {
                kept.put(entries.get(i))
            }
            preferences.edit().putString(KEY_ENTRIES, kept.toString()).apply()
            if (scriptLoaded) {
                // Only the new entry is processed, because the earlier ones were given as history
                // when the script was loaded.
                engine.processEvents2(listOf(toEvent(entry)))
            }
        }
    }

    private fun toEvent(entry: JSONObject): Event {
        val properties = HashMap<String, Any>()
        // optString gives an empty string when the key is missing, so entries from trackEvent
        // carry no feature key.
        entry.optString("feature").takeIf { it.isNotEmpty() }?.let { properties["feature"] = it }
        val params = entry.getJSONObject("params")
        for (key in params.keys()) {
            // A param named "feature" replaces the feature set just above.
            properties[key] = params.getString(key)
        }
        // Formats milliseconds in UTC; for example, timestamp 0 becomes
        // "1970-01-01T00:00:00.000Z".
        val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return Event(entry.getString("type"), properties, time.format(Date(entry.getLong("timestamp"))), sessionId)
    }

    companion object {
        private const val TAG = "Welredor"
        private const val PREFERENCES_NAME = "welredor"
        private const val KEY_ENTRIES = "entries"
        private const val KEY_SEGMENTS = "segments"
        private const val KEY_USER_ID = "user_id"
        private const val PROPERTY_PREFIX = "property_"
        /**
         * Caps the stored list, and the same value is passed to updateScript2.
         */
        private const val MAX_ENTRIES = 500
    }
}
