/*
 * Forwards named events and user traits to Segment through a singleton Analytics instance that
 * initialize builds from config and a write key, with requests routed to a configurable API
 * address. trackEvent and setUserProperties both require the SEGMENT vendor and OneTrust
 * Performance consent, and both skip work when Analytics.with returns null. A flag in the
 * "goevent" encrypted preferences lets sendBasicMetrics push a fixed set of user traits, and
 * initialize raises that flag each time it runs. The generic trackMetric paths are empty, so only
 * trackEvent reaches Segment.
 */
package com.allevan.android.goevent.goframework.metrics.provider

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.EvidonVendor
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.UpdateManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper
import com.segment.analytics.Analytics
import com.segment.analytics.ConnectionFactory
import com.segment.analytics.Properties
import com.segment.analytics.Traits

import fm.golive.copenhellf6afdf3d.R
import java.net.HttpURLConnection
import java.util.Locale

class SegmentProvider(override val context: Context) : MetricsProvider(context) {
    private val consentProvider = ConsentProvider.from(context)
    private val prefs = EncryptedSharedPreferences("goevent", context)

    override fun trackMetric(metrics: MetricsEvent) {
        // do nothing
    }

    override fun trackMetricWithActivity(metrics: MetricsEvent, customActivity: Activity) {
        // do nothing
    }

    public override fun trackEvent(eventName: String, properties: Bundle) {
        val consentGiven = OneTrustHelper.isConsentGiven(OneTrustHelper.Category.Performance, context)
        // An empty bundle is dropped without tracking, and the caller's bundle is modified in
        // place with the keys added below.
        if (!properties.isEmpty && consentProvider.isVendorActive(EvidonVendor.SEGMENT)
                && consentGiven) {
            properties.putString("event_project", "example-project")
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
                // Location is read only with fine-location permission and a connected Google API
                // client; otherwise no coordinates are added.
                val apiClient: GoogleApiClient? = googleApiClient()
                val location =
                        if (apiClient != null && apiClient.isConnected) googleApiClient()?.let {
                                LocationServices.FusedLocationApi.getLastLocation(it) } else null
                // Coordinates are attached only if the last fix is under five minutes old and the
                // event is not itself "geolocated". A fix with time T qualifies while the current
                // time is below T + 300000 ms, but not when it equals that value.
                if (location != null
                    && location.time + 5 * 60 * 1000 > System.currentTimeMillis()
                    && !TextUtils.equals(eventName, "geolocated")) {
                    properties.putString("event_gps_lat", location.latitude.toString())
                    properties.putString("event_gps_long", location.longitude.toString())
                }
            }
            addDefaultProperties(properties)
            // Copies every bundle entry, including those added above and by addDefaultProperties,
            // into Segment Properties before tracking.
            if (Analytics.with(context) != null) {
                val props = Properties()
                for (key in properties.keySet()) {
                    props.putValue(key, properties[key])
                }
                Analytics.with(context)?.track(eventName, props)
            }
        }
    }

    override fun flush() {
        Analytics.with(context)?.flush()
    }

    override val providerType: ProviderType
        get() = ProviderType.SEGMENT

    override fun initialize() {
        super.initialize()
        try {
            // Any exception while building or installing the singleton is swallowed, so initialize
            // continues to the basic metrics, and later calls guard on Analytics.with returning
            // null.
            Analytics.setSingletonInstance(createAnalytics())
        } catch (ignored: Exception) {
            // setup failures are ignored
        }
        // Forces the basic user traits to be sent again on each initialize, whatever an earlier
        // run stored in the flag.
        resetBasicMetrics()
        sendBasicMetrics()
    }

    private fun resetBasicMetrics() {
        prefs.putBoolean(PreferenceKeys.newBasicMetricsKey(), true)
        sendBasicMetrics()
    }

    private fun createAnalytics(): Analytics? {
        val writeKey = context.getString(R.string.segment_write_key)
        // Analytics is built only when the segmentio_enabled config flag is on and a write key is
        // present; otherwise null is returned.
        if (ConfigManager.getInstance(context).getBoolean("segmentio_enabled") &&
            writeKey.isNotEmpty()) {
            val appVersion =
                String.format(Locale.US, "%s%s-%d", "", "example-project", Math.max(
                    UpdateManager.getInstance(context).updateStatusCode, 72))
            val analyticsBuilder =
                Analytics.Builder(context, writeKey).tag(appVersion)
                    .connectionFactory(ApiConnections(context.getString(R.string.segment_api_url)))
            return analyticsBuilder.build()
        }
        return null
    }

    override fun setUserProperties(properties: Bundle) {
        val consentGiven = OneTrustHelper.isConsentGiven(OneTrustHelper.Category.Performance, context)
        if (consentProvider.isVendorActive(EvidonVendor.SEGMENT) && consentGiven) {
            val traits = Traits()
            if (Analytics.with(context) != null) {
                // Each value is replaced in the caller's bundle by its stringified form before
                // being copied into traits. The traits are then tied to the stored user id through
                // identify.
                for (key in properties.keySet()) {
                    val value = properties[key]
                    properties.putString(key, stringifyValue(value))
                    traits.put(key, properties[key])
                }
                Analytics.with(context)?.identify(
                    prefs.getString(PreferenceKeys.gcUserIdKey(), ""),
                    traits,
                    null)
            }
        }
    }

    override fun reset() {
        // do nothing
    }

    protected fun sendBasicMetrics() {
        // The flag defaults to true, so traits are sent on a first run with no stored flag.
        // Clearing it after the call makes later calls do nothing until resetBasicMetrics raises
        // it again.
        if (prefs.getBoolean(PreferenceKeys.newBasicMetricsKey(), true)) {
            val params = bundleOf()
            // user
            params.putString("gc_user_id", prefs.getString(PreferenceKeys.gcUserIdKey(), ""))
            // others
            params.putString("user_language", GOLocaleManager.getInstance(context).languageCode)
            params.putString("user_project", "example-project")
            params.putString("user_platform", "android")
            setUserProperties(params)
            prefs.putBoolean(PreferenceKeys.newBasicMetricsKey(), false)
        }
    }

    /** Segment's servers (settings CDN, tracking API) at the address of the setting segment_api_url */
    private class ApiConnections(private val apiUrl: String) : ConnectionFactory() {
        /**
         * Only the first match of the scheme, host and /v1/ prefix is swapped for apiUrl, so a
         * /v1/import path on any https host becomes apiUrl followed by import. URLs without that
         * prefix open unchanged.
         */
        override fun openConnection(url: String): HttpURLConnection =
            super.openConnection(url.replaceFirst(Regex("^https://[^/]+/v1/"), apiUrl))
    }
}
