package com.allevan.android.goevent.goframework.metrics.provider

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import org.json.JSONArray
import org.json.JSONObject

/**
 * Feeds the Welredor audience engine: keeps the latest metrics (type, feature, parameters, time)
 * and the user properties in its own preferences, where the engine's queries read them.
 * The engine itself (com.welredor) has no entry point in this build.
 */
class WelredorProvider(application: Application) : MetricsProvider(application) {

    private val preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override val providerType: ProviderType
        get() = ProviderType.WELREDOR

    override fun trackMetric(metrics: MetricsEvent) {
        val params = JSONObject()
        for ((key, value) in metrics.params) {
            params.put(key, value)
        }
        record(metrics.type, JSONObject().put("feature", metrics.feature.name).put("params", params))
    }

    override fun trackMetricWithActivity(metrics: MetricsEvent, customActivity: Activity) {
        trackMetric(metrics)
    }

    override fun trackEvent(eventName: String, properties: Bundle) {
        val params = JSONObject()
        for (key in properties.keySet()) {
            params.put(key, stringifyValue(properties.get(key)))
        }
        record(eventName, JSONObject().put("params", params))
    }

    override fun setUserProperties(properties: Bundle) {
        val editor = preferences.edit()
        for (key in properties.keySet()) {
            editor.putString(PROPERTY_PREFIX + key, stringifyValue(properties.get(key)))
        }
        editor.apply()
    }

    override fun setUserId(identity: String) {
        preferences.edit().putString(KEY_USER_ID, identity).apply()
    }

    override fun reset() {
        preferences.edit().clear().apply()
    }

    /** The recorded entries, oldest first */
    fun entries(): JSONArray = JSONArray(preferences.getString(KEY_ENTRIES, "[]"))

    @Synchronized
    private fun record(type: String, entry: JSONObject) {
        val entries = entries()
        entries.put(entry.put("type", type).put("timestamp", System.currentTimeMillis()))
        val kept = JSONArray()
        for (i in maxOf(0, entries.length() - MAX_ENTRIES) until entries.length()) {
            kept.put(entries.get(i))
        }
        preferences.edit().putString(KEY_ENTRIES, kept.toString()).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "welredor"
        private const val KEY_ENTRIES = "entries"
        private const val KEY_USER_ID = "user_id"
        private const val PROPERTY_PREFIX = "property_"
        private const val MAX_ENTRIES = 500
    }
}
