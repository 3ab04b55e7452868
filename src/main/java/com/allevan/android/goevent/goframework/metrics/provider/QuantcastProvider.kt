/*
 * Sends app metrics to Quantcast, gated on the partner flag, the QUANTCAST vendor in
 * ConsentProvider and OneTrust Performance consent. The init block starts the client with the user
 * id stored in the "goevent" encrypted preferences. The activity start and stop callbacks then
 * open and close sessions under the same checks. trackMetric flattens a MetricsEvent into one
 * dotted string that logEvent passes to QuantcastClient.
 */
package com.allevan.android.goevent.goframework.metrics.provider

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.EvidonVendor
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper
import com.quantcast.measurement.service.QuantcastClient

import java.util.Locale

class QuantcastProvider(applicationContext: Application) : MetricsProvider(applicationContext) {

    /**
     * Vendor state is queried on each call rather than cached, so a consent change applies from
     * the next event or activity transition.
     */
    private val consentProvider = ConsentProvider.from(applicationContext)

    init {
        // Starts Quantcast with the stored user id.
        if (MusicPartner.isQuantcastEnabled()) {
            val prefs = EncryptedSharedPreferences("goevent", context)
            QuantcastClient.startQuantcast(
                    applicationContext,
                    "",
                    prefs.getString(PreferenceKeys.gcUserIdKey(), ""),
                    null)
        }
    }

    override fun trackMetric(metrics: MetricsEvent) {
        // Returns early unless all three gates pass; the partner check is the one logEvent does
        // not repeat.
        if (!MusicPartner.isQuantcastEnabled() || !consentProvider.isVendorActive(EvidonVendor.QUANTCAST) || !OneTrustHelper.isConsentGiven(OneTrustHelper.Category.Performance, context)) {
            return
        }
        // Builds the text from the feature name, the type, all parameter values joined with
        // slashes, and the "value" parameter as a Long. With feature SHOW, type open and params
        // {id=7, value=3} it logs sendEvent(SHOW.open.7/3.3). Without a "value" key the last part
        // prints as null, and a non-numeric "value" makes toLong throw.
        logEvent(metrics.feature.name, metrics.type, metrics.params.values.joinToString("/"), metrics.params["value"]?.toLong())
    }

    override fun trackMetricWithActivity(metrics: MetricsEvent, customActivity: Activity) {
        // The activity is ignored, so this behaves exactly like trackMetric.
        trackMetric(metrics)
    }

    override val providerType: ProviderType
        get() = ProviderType.QUANTCAST

    override fun setUserProperties(properties: Bundle) {
        // do nothing
    }

    private fun logEvent(
            feature: String,
            type: String,
            params: String,
            value: Long?) {
        if (consentProvider.isVendorActive(EvidonVendor.QUANTCAST)
                && OneTrustHelper.isConsentGiven(OneTrustHelper.Category.Performance, context)) {
            QuantcastClient.logEvent(String.format(Locale.US, "sendEvent(%s.%s.%s.%s)", feature, type, params, value))
        }
    }

    override fun reset() {
        // do nothing
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (MusicPartner.isQuantcastEnabled()
            && "" != "None"
                && consentProvider.isVendorActive(EvidonVendor.QUANTCAST)
                && OneTrustHelper.isConsentGiven(OneTrustHelper.Category.Performance, context)
        ) {
            val prefs = EncryptedSharedPreferences("goevent", context)
            // The user id is read again on each start, so an id stored since init is used for the
            // new session.
            QuantcastClient.activityStart(context,
                "",
                prefs.getString(PreferenceKeys.gcUserIdKey(), ""), null)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        if (MusicPartner.isQuantcastEnabled()
            && "" != "None"
                && consentProvider.isVendorActive(EvidonVendor.QUANTCAST)
                && OneTrustHelper.isConsentGiven(OneTrustHelper.Category.Performance, context)
        ) {
            // Uses the same gate as onActivityStarted, so stops are sent only under the conditions
            // that allowed starts.
            QuantcastClient.activityStop()
        }
    }
}
