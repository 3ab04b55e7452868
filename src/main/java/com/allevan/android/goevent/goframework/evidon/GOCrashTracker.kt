/*
 * Gates Crashlytics reporting on consent. enableCrashlytics checks the CRASHLYTICS vendor through
 * the shared ConsentProvider and tags reports with a user id and app metadata. Only then does
 * logException forward throwables, and any sent before a successful enable are dropped.
 */
package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.AppInfo
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.SingletonHolder

class GOCrashTracker(private val context: Context) {
    companion object : SingletonHolder<GOCrashTracker, Context>(::GOCrashTracker)

    private val consentProvider = ConsentProvider.from(context)
    /**
     * Set only by enableCrashlytics, and nothing in this class sets it back to false.
     */
    private var crashlyticsEnabled = false

    fun logException(throwable: Throwable) {
        if (crashlyticsEnabled) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }

    fun enableCrashlytics() {
        // With no stored choice yet, isVendorActive returns true, so this enables reporting before
        // the user has chosen.
        if (consentProvider.isVendorActive(EvidonVendor.CRASHLYTICS)) {
            val settings = EncryptedSharedPreferences("goevent", context)
            val messageKey = PreferenceKeys.getGcUserIdKey()
            FirebaseCrashlytics.getInstance().apply {
                // The user id is read from the same encrypted preferences file, with an empty
                // string as the default.
                setUserId(settings.getString(messageKey, "")!!)
                setCustomKey("Project Name", AppInfo.getProjectName(context))
                setCustomKey("Application Version", AppInfo.getApplicationVersion(context))
                setCustomKey("Goevent Version", AppInfo.getGoeventVersion())
                setCustomKey("Schedule Version", AppInfo.getScheduleVersion(context))
                setCustomKey("Image Version", AppInfo.getImageVersion(context))
                setCustomKey("Map Version", AppInfo.getMapVersion(context))
                setCustomKey("Language", GOLocaleManager.getInstance(context).languageCode)
            }
            crashlyticsEnabled = true
        }
    }
}
