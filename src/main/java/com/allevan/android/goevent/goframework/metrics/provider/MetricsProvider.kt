package com.allevan.android.goevent.goframework.metrics.provider

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices

/**
 * An analytics service that GOAnalyticsManager sends the app's metrics, events and user properties to.
 */
abstract class MetricsProvider(open val context: Context) {

    enum class ProviderType {
        FIREBASE,
        QUANTCAST,
        SEGMENT,
        WELREDOR
    }

    private var apiClient: GoogleApiClient? = null

    abstract val providerType: ProviderType

    abstract fun trackMetric(metrics: MetricsEvent)

    abstract fun trackMetricWithActivity(metrics: MetricsEvent, customActivity: Activity)

    abstract fun setUserProperties(properties: Bundle)

    /**
     * Forgets what the provider was told about the user.
     */
    abstract fun reset()

    open fun initialize() {
    }

    /**
     * Sends an event given by name; providers without a generic event sink ignore it.
     */
    open fun trackEvent(eventName: String, properties: Bundle) {
    }

    open fun flush() {
    }

    open fun setUserId(identity: String) {
    }

    open fun onActivityStarted(activity: Activity) {
    }

    open fun onActivityStopped(activity: Activity) {
    }

    open fun onActivityPaused() {
    }

    /**
     * Sets [data] as user properties in pages of [pageSize] items: the items of page n joined by
     * commas under [propertyNameFormat] formatted with n (from 1), and the item count under [propertyNumberName].
     */
    fun putPagedProperties(data: ArrayList<*>, pageSize: Int, propertyNameFormat: String, propertyNumberName: String) {
        val properties = Bundle()
        data.chunked(pageSize.coerceAtLeast(1)).forEachIndexed { page, items ->
            properties.putString(String.format(propertyNameFormat, page + 1), items.joinToString(","))
        }
        properties.putString(propertyNumberName, data.size.toString())
        setUserProperties(properties)
    }

    protected fun addDefaultProperties(properties: Bundle) {
        properties.putString("event_platform", "android")
        properties.putString("event_timestamp", (System.currentTimeMillis() / 1000).toString())
    }

    protected fun stringifyValue(value: Any?): String = GOAnalyticsManager.stringify(value)

    /**
     * @return a client of the location services, connecting on first use
     */
    protected fun googleApiClient(): GoogleApiClient? {
        return apiClient ?: GoogleApiClient.Builder(context).addApi(LocationServices.API).build().also {
            it.connect()
            apiClient = it
        }
    }
}
