/*
 * Wraps the OneTrust headless SDK: showConsentUi starts it in the current language and lets
 * StartCallback show a consent screen, while isConsentGiven and a broadcast receiver report
 * consent per Category. Each Category takes its group id by name from a JSON map.
 * subscribeCategoryUpdates stores the receiver that unsubscribeCategoryUpdates unregisters; before
 * any subscribe, unsubscribe does nothing.
 */
package com.allevan.android.goevent.modules.onetrust

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.DataModel.OTUXParams
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK

object OneTrustHelper {
    enum class Category {
        Targeting,
        Social,
        Performance,
        Functional,
        StrictlyNecessary;

        /**
         * Looked up by enum name, so Performance gets C0002; an unmapped name gets an empty id.
         */
        var id: String = categoryIds[name] ?: ""

        companion object {
            /**
             * Null or unknown ids give null; "C0004" yields Targeting.
             */
            fun fromId(id: String?) = Category.values().find { it.id == id }
        }
    }

    private val categoryIds: HashMap<String, String> = Gson().fromJson("{\"StrictlyNecessary\": \"C0001\", \"Performance\": \"C0002\", \"Functional\": \"C0003\", \"Targeting\": \"C0004\", \"Social\": \"C0005\"}", object : TypeToken<HashMap<String, String>>() {}.type)
    private var categoryReceiver: BroadcastReceiver? = null
    val configuration: OTConfiguration by lazy(ConfigurationProvider)

    fun showConsentUi(activity: FragmentActivity, index: Int, failCallback: (message: String) -> Unit) {
        // Falls back to English when no locale is set.
        val language = GOLocaleManager.getInstance(activity).locale?.language ?: "en"
        val sdk = OTPublishersHeadlessSDK(activity)
        val uxParams = OTUXParams.OTUXParamsBuilder.newInstance().setOTSDKTheme("OT_THEME_APP_COMPACT_LIGHT_NO_ACTION_BAR").build()
        val sdkParams = OTSdkParams.SdkParamsBuilder.newInstance().setOTUXParams(uxParams).build()
        sdk.startSDK("cdn.cookielaw.org", "ONETRUST_APP_ID_PLACEHOLDER", language, sdkParams, StartCallback(index, sdk, activity, failCallback))
    }

    /**
     * Null context reads as no consent; only a status above zero counts, so 0 and -1 are false.
     */
    fun isConsentGiven(category: Category, context: Context?) =
            context != null && OTPublishersHeadlessSDK(context).getConsentStatusForGroupId(category.id) > 0

    fun subscribeCategoryUpdates(activity: FragmentActivity, categoryChanged: (category: Category, consentGiven: Boolean) -> Unit) {
        categoryReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing status extra defaults to -1, read as not given; actions matching no
                // category are dropped.
                val consentGiven = intent.getIntExtra("OTT_EVENT_STATUS", -1) > 0
                val category = Category.fromId(intent.action)
                category?.let {
                    categoryChanged(it, consentGiven)
                }
            }
        }
        val filter = IntentFilter()
        // One action per category id limits the receiver to these group broadcasts.
        Category.values().forEach { filter.addAction(it.id) }
        activity.registerReceiver(categoryReceiver, filter)
    }

    fun unsubscribeCategoryUpdates(activity: FragmentActivity) {
        // Unregister from the same activity passed to subscribe.
        categoryReceiver?.let { activity.unregisterReceiver(it) }
    }
}
