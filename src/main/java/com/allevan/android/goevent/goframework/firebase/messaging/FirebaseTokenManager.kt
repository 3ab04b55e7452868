package com.allevan.android.goevent.goframework.firebase.messaging

import android.app.job.JobScheduler
import android.content.Context
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import fm.golive.copenhellf6afdf3d.R

/**
 * Holds the Firebase Cloud Messaging token of the device. The messaging project is a secondary
 * [FirebaseApp] whose options come from the app's settings (res/values/firebase.xml).
 */
object FirebaseTokenManager {

    const val SECONDARY_APP_NAME = "goevent_messaging"

    private fun prefs(context: Context) = EncryptedSharedPreferences(PreferenceKeys.gcmKey(), context)

    /** Creates the secondary Firebase app once, from the settings. */
    @JvmStatic
    fun initSecondaryFirebase(context: Context) {
        if (FirebaseApp.getApps(context).any { it.name == SECONDARY_APP_NAME }) return
        val options = FirebaseOptions.Builder()
            .setApplicationId(context.getString(R.string.firebase_messaging_application_id))
            .setApiKey(context.getString(R.string.firebase_messaging_api_key))
            .setProjectId(context.getString(R.string.firebase_messaging_project_id))
            .setGcmSenderId(context.getString(R.string.firebase_messaging_sender_id))
            .build()
        FirebaseApp.initializeApp(context.applicationContext, options, SECONDARY_APP_NAME)
    }

    private fun messaging(context: Context): FirebaseMessaging {
        initSecondaryFirebase(context)
        return FirebaseApp.getInstance(SECONDARY_APP_NAME).get(FirebaseMessaging::class.java)
    }

    @JvmStatic
    fun getStoredToken(context: Context): String? = prefs(context).getString(PreferenceKeys.registrationIdKey(), null)

    @JvmStatic
    fun hasStoredToken(context: Context): Boolean = !getStoredToken(context).isNullOrEmpty()

    @JvmStatic
    fun storeToken(context: Context, token: String?) {
        prefs(context).edit().putString(PreferenceKeys.registrationIdKey(), token).apply()
    }

    /** Asks Firebase for the token, stores it and hands it over (null when it could not be had). */
    fun requestToken(context: Context, callback: (String?) -> Unit) {
        messaging(context).token.addOnCompleteListener { task ->
            val token = if (task.isSuccessful) task.result else null
            if (token != null) storeToken(context, token)
            callback(token)
        }
    }

    /** Cancels the pending (un)registration jobs and forgets the registration state, so the next start registers again. */
    @JvmStatic
    fun cancelRegistrationServices(context: Context) {
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler)?.cancel(GOMessagingRegistrationService.JOB_ID)
        prefs(context).edit()
            .remove(PreferenceKeys.stateKey())
            .remove(PreferenceKeys.registeringBackoffKey())
            .remove(PreferenceKeys.unregisteringBackoffKey())
            .apply()
    }
}
