package com.allevan.android.goevent.goframework.metrics.provider

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the metrics to Firebase Analytics: each metric as an event named by its type, with its
 * feature and parameters; screen views also set the current screen.
 */
class FirebaseProvider(activity: FragmentActivity) : MetricsProvider(activity.applicationContext) {

    private val analytics = FirebaseAnalytics.getInstance(activity.applicationContext)

    override val providerType: ProviderType
        get() = ProviderType.FIREBASE

    override fun trackMetric(metrics: MetricsEvent) {
        val params = bundleOf("feature" to metrics.feature.name)
        for ((key, value) in metrics.params) {
            params.putString(key, value)
        }
        analytics.logEvent(metrics.type, params)
    }

    override fun trackMetricWithActivity(metrics: MetricsEvent, customActivity: Activity) {
        metrics.params["screen_name"]?.takeIf { metrics.type == "screen_view" }?.let {
            analytics.setCurrentScreen(customActivity, it, null)
        }
        trackMetric(metrics)
    }

    override fun trackEvent(eventName: String, properties: Bundle) {
        analytics.logEvent(eventName, properties)
    }

    override fun setUserProperties(properties: Bundle) {
        for (key in properties.keySet()) {
            analytics.setUserProperty(key, stringifyValue(properties.get(key)))
        }
    }

    override fun setUserId(identity: String) {
        analytics.setUserId(identity)
    }

    override fun reset() {
        analytics.resetAnalyticsData()
    }
}
