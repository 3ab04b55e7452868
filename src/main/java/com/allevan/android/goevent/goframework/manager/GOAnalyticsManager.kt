/*
 * Sends analytics events, user identity and user properties to a list of metrics providers, and
 * passes activity start and stop callbacks on to them. The single instance comes from the
 * companion's singleton holder. It builds its providers the first time a MainMobileActivity is
 * created, so calls made before then loop over an empty list and do nothing. Events sent through
 * trackMetricsWhenResumed while the caller is not resumed wait in a shared queue until
 * onActivityResumed flushes it. A metricsEnabled flag gates tracking and queueing, and
 * setMetricsEnabled also stores the choice in encrypted preferences.
 */
package com.allevan.android.goevent.goframework.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.metrics.provider.FirebaseProvider
import com.allevan.android.goevent.goframework.metrics.provider.MetricsProvider
import com.allevan.android.goevent.goframework.metrics.provider.WelredorProvider
import com.allevan.android.goevent.goframework.metrics.provider.QuantcastProvider
import com.allevan.android.goevent.goframework.metrics.provider.SegmentProvider
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import fm.golive.copenhellf6afdf3d.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GOAnalyticsManager private constructor(private val context: Context):
    FlushableManager, Application.ActivityLifecycleCallbacks {

    companion object : SingletonHolder<GOAnalyticsManager, Context>(::GOAnalyticsManager) {
        /** The same holder under the names the callers use */
        @JvmField val AnalyticsProvider: SingletonHolder<GOAnalyticsManager, Context> = this
        @JvmField val analyticsHolder: SingletonHolder<GOAnalyticsManager, Context> = this
        /**
         * Queue of events waiting for a resumed activity; flushQueuedMetrics replaces it with a
         * fresh list instead of clearing it.
         */
        private var pendingMetrics: ArrayList<MetricsEvent> = ArrayList()

        /**
         * Blank strings and null both become "null", so "  " gives "null" while 5 gives "5".
         */
        fun stringify(value: Any?): String {
            return when (value) {
                is String -> value.takeIf { it.isNotBlank() } ?: "null"
                is Int -> value.toString()
                else -> value?.toString() ?: "null"
            }
        }
    }

    private val tag: String = GOAnalyticsManager::class.java.simpleName
    private var providers: MutableList<MetricsProvider> = mutableListOf()
    private var metricsEnabled: Boolean = true


    /**
     * Runs on the IO dispatcher; any exception is only logged, so no id is stored and earlier
     * stored values stay as they were.
     */
    private suspend fun fetchAdvertisingId() = withContext(Dispatchers.IO) {
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val pref = EncryptedSharedPreferences("goevent", context)
            pref.putString(PreferenceKeys.advertisingIdKey(), info.id)
        } catch (e : Exception) {
            Log.w(tag, "Error fetching ad info ${e.localizedMessage}")
        }
    }

    /**
     * Appends to the existing providers list and returns that same list, which the caller assigns
     * back.
     */
    private fun initProviders(activity: FragmentActivity): MutableList<MetricsProvider> {

        // The advertising id fetch is launched without waiting, so the providers below are created
        // and initialized before the id may be stored.
        GlobalScope.launch {
            fetchAdvertisingId()
        }

        providers.add(FirebaseProvider(activity))
        // These two providers get the application context cast to Application, while Firebase gets
        // the activity itself.
        providers.add(QuantcastProvider(context.applicationContext as Application))
        providers.add(WelredorProvider(context.applicationContext as Application))
        // Segment is added only when the config flag is on and the write key string is non-empty.
        if (ConfigManager.getInstance(context).getBoolean("segmentio_enabled")) {
            // Segment is only added when a write key is configured
            if (context.getString(R.string.segment_write_key).isNotEmpty()) {
                providers.add(SegmentProvider(context))
            }
        }
        // initialize runs only after every provider has been added.
        for (provider in providers) {
            provider.initialize()
        }
        return providers
    }

    /**
     * Returns the first provider whose type matches, or null when none does.
     */
    private fun findProvider(type: MetricsProvider.ProviderType): MetricsProvider? {
        for (provider in providers) {
            if (provider.providerType == type) {
                return provider
            }
        }
        return null
    }

    @Synchronized
    private fun queueMetrics(metrics: MetricsEvent) {
        pendingMetrics.add(metrics)
    }

    fun startSession() {
        for (provider in providers) {
            provider.onActivityPaused()
        }
    }

    fun identify(identity: String) {
        for (provider in providers) {
            provider.setUserId(identity)
        }
    }

    fun disableProvider(provider: MetricsProvider.ProviderType) {
        // Only the first provider of that type is reset; an unknown type does nothing.
        findProvider(provider)?.reset()
    }

    fun trackMetrics(metrics: MetricsEvent) {
        if (metricsEnabled) {
            for (provider in providers) {
                provider.trackMetric(metrics)
            }
        }
    }

    fun trackMetricsForActivity(metrics: MetricsEvent, customActivity: Activity) {
        if (metricsEnabled) {
            for (provider in providers) {
                provider.trackMetricWithActivity(metrics, customActivity)
            }
        }
    }

    /**
     * Track metrics
     * Checking if the Activity context is RESUMED
     */
    fun trackMetricsWhenResumed(context: Context, goMetrics: MetricsEvent) {
        // When metrics are disabled, the event is dropped rather than queued.
        if (metricsEnabled) {
            // A context that is not a FragmentActivity, such as the application context, always
            // has its event queued for the next resume.
            if (context is FragmentActivity) {
                if (context.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    trackMetrics(goMetrics)
                } else {
                    queueMetrics(goMetrics)
                }
            } else {
                queueMetrics(goMetrics)
            }
        }
    }

    @Synchronized
    fun flushQueuedMetrics() {
        if (metricsEnabled) {
            if (pendingMetrics.isNotEmpty()) {
                for (metrics in pendingMetrics) {
                    trackMetrics(metrics)
                }
                pendingMetrics = ArrayList()
            }
        }
    }

    fun trackEvent(name: String, properties: Bundle) {
        for (provider in providers) {
            provider.trackEvent(name, properties)
        }
    }

    override fun flush(context: Context) {
        // Nothing to do here
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // once: the onboarding opens the home (a new MainMobileActivity) again
        if (activity is MainMobileActivity && providers.isEmpty()) {
            // After this runs, the list holds at least three providers, so the isEmpty guard makes
            // later MainMobileActivity instances skip initialization.
            providers = initProviders(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Nothing to do here
    }

    override fun onActivityStarted(activity: Activity) {
        for (provider in providers) {
            provider.onActivityStarted(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        for (provider in providers) {
            provider.onActivityStopped(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Nothing to do here
    }

    override fun onActivityResumed(activity: Activity) {
        // A resume of any activity flushes the whole queue, whichever activity queued the events.
        flushQueuedMetrics()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Nothing to do here
    }

    /**
     * The in-memory flag changes at once, but the preferences are written only when the stored
     * value, which defaults to true, differs. For example, with true stored, passing false writes
     * both keys; passing false again writes nothing.
     */
    fun setMetricsEnabled(enabled: Boolean) {
        metricsEnabled = enabled

        val prefManager = EncryptedSharedPreferences("goevent", context)
        val isMetricsKeyEnabled = prefManager.getBoolean(PreferenceKeys.getMetricsKey(), true)
        if (isMetricsKeyEnabled != enabled) {
            prefManager.putBoolean(PreferenceKeys.getMetricsKey(), enabled)
            // This flag is set to true on every change of the stored setting, whether metrics are
            // turned on or off.
            prefManager.putBoolean(PreferenceKeys.newBasicMetricsKey(), true)
        }
    }

    fun trackIndexedProperties(
        data: ArrayList<*>,
        index: Int,
        propertyNameFormat: String,
        propertyNumberName: String
    ) {
        // Forwards the arguments unchanged to every provider, without checking metricsEnabled.
        providers.forEach { provider ->
            provider.putPagedProperties(
                data,
                index,
                propertyNameFormat,
                propertyNumberName
            )
        }
    }

    fun setUserProperties(userProperty: Bundle) {
        providers.forEach { provider ->
            provider.setUserProperties(userProperty)
        }
    }

    fun setUserPropertiesForProvider(
        userProperty: Bundle,
        provider: MetricsProvider.ProviderType
    ) {
        // Applies to every provider of the given type, unlike disableProvider, which touches only
        // the first.
        providers.filter { it.providerType == provider }.forEach {
            it.setUserProperties(userProperty)
        }
    }

}
