/*
 * Forwards metrics to Firebase only while collects() holds, that is, while the Firebase vendor is
 * active and Performance consent is given. trackMetric carries no activity, so it routes through
 * trackMetricWithActivity using the last activity reported to onActivityStarted.
 */
package com.allevan.android.goevent.goframework.metrics.provider

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.EvidonVendor
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper
import com.google.firebase.analytics.FirebaseAnalytics
import java.lang.ref.WeakReference

/**
 * Sends the metrics to Firebase Analytics: each metric as an event named by its type, with its feature and
 * parameters; a screen view sets the current screen of the activity in front (Firebase reserves the event name).
 * Only with the Firebase vendor and the Performance consent.
 */
class FirebaseProvider(activity: FragmentActivity) : MetricsProvider(activity.applicationContext) {

    private val analytics = FirebaseAnalytics.getInstance(activity.applicationContext)
    private val consentProvider = ConsentProvider.from(activity.applicationContext)
    /**
     * Weak, so the provider does not keep a stopped activity alive; onActivityStarted replaces it.
     */
    private var startedActivity = WeakReference<Activity>(activity)

    override val providerType: ProviderType
        get() = ProviderType.FIREBASE

    private fun collects() = consentProvider.isVendorActive(EvidonVendor.FIREBASE)
            && OneTrustHelper.isConsentGiven(OneTrustHelper.Category.Performance, context)

    override fun trackMetric(metrics: MetricsEvent) {
        // If the activity has been collected, the metric is dropped without notice.
        trackMetricWithActivity(metrics, startedActivity.get() ?: return)
    }

    override fun trackMetricWithActivity(metrics: MetricsEvent, customActivity: Activity) {
        if (!collects()) {
            return
        }
        if (metrics.type == "screen_view") {
            // A screen view without a screen_name parameter records nothing.
            metrics.params["screen_name"]?.let { analytics.setCurrentScreen(customActivity, it, null) }
            return
        }
        // Feature goes in first, so a parameter named "feature" overwrites it: feature=Map with
        // params {feature: "x"} logs feature="x".
        val params = bundleOf("feature" to metrics.feature.name)
        for ((key, value) in metrics.params) {
            params.putString(key, value)
        }
        analytics.logEvent(metrics.type, params)
    }

    override fun trackEvent(eventName: String, properties: Bundle) {
        if (collects()) {
            analytics.logEvent(eventName, properties)
        }
    }

    override fun setUserProperties(properties: Bundle) {
        if (!collects()) {
            return
        }
        for (key in properties.keySet()) {
            // Every value is stringified, including non-string values such as Int or Boolean.
            analytics.setUserProperty(key, stringifyValue(properties.get(key)))
        }
    }

    override fun setUserId(identity: String) {
        if (collects()) {
            analytics.setUserId(identity)
        }
    }

    override fun reset() {
        // No consent check, so data is cleared even after consent is withdrawn.
        analytics.resetAnalyticsData()
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivity = WeakReference(activity)
    }
}
