/*
 * Posts the stored Firebase token, with the user id, the language index and the platform, as a
 * form to the notification server, and records in the messaging preferences whether that worked.
 * Work comes in through enqueue with an intent from createRegisterIntent, and intents with any
 * other action are ignored. On success the state becomes registered and the registering backoff
 * counter is removed. On failure the state becomes unregistered and the counter grows by one.
 * FirebaseTokenManager.cancelRegistrationServices cancels the same JOB_ID and removes these keys.
 */
package com.allevan.android.goevent.goframework.firebase.messaging

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.notification.NotificationUrls
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Registers the stored Firebase token with the GoEvent notification server, backing off on failure.
 * The registration state (1 = registered) is kept under [PreferenceKeys.stateKey] in the messaging prefs.
 */
class GOMessagingRegistrationService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        if (intent.action != ACTION_REGISTER) return
        val prefs = EncryptedSharedPreferences(PreferenceKeys.gcmKey(), this)
        // Without a stored token the job ends before the form is built, and it touches neither the
        // state nor the backoff, so this case does not count as a failure.
        val token = FirebaseTokenManager.getStoredToken(this) ?: return
        // The user id comes from the "goevent" preferences and falls back to an empty string, so
        // the form always carries the field.
        val userId = EncryptedSharedPreferences("goevent", this).getString(PreferenceKeys.gcUserIdKey(), "") ?: ""
        val body = FormBody.Builder()
            .add("token", token)
            .add("user_id", userId)
            .add("lang", GOLocaleManager.getInstance(this).languageIndex.toString())
            .add("platform", "android")
            .build()
        val request = Request.Builder().url(NotificationUrls.registrationUrl()).post(body).build()
        val ok = try {
            // use closes the response; only a 2xx status counts as success, and an IOException
            // counts as a failure too.
            OkHttpClient().newCall(request).execute().use { it.isSuccessful }
        } catch (e: java.io.IOException) {
            false
        }
        if (ok) {
            prefs.edit().putInt(PreferenceKeys.stateKey(), STATE_REGISTERED).remove(PreferenceKeys.registeringBackoffKey()).apply()
        } else {
            // Counts failures in a row: a stored 2 becomes 3, and the next success removes the
            // key.
            val backoff = prefs.getInt(PreferenceKeys.registeringBackoffKey(), 0)
            prefs.edit().putInt(PreferenceKeys.stateKey(), STATE_UNREGISTERED)
                .putInt(PreferenceKeys.registeringBackoffKey(), backoff + 1).apply()
        }
    }

    companion object {
        /**
         * The same id is given to enqueueWork and to the JobScheduler cancel, so both refer to one
         * job.
         */
        const val JOB_ID = 4253455
        const val ACTION_REGISTER = "com.allevan.android.goevent.action.PUSH_REGISTER"
        const val STATE_UNREGISTERED = 0
        const val STATE_REGISTERED = 1

        @JvmStatic
        fun createRegisterIntent(context: Context): Intent =
            Intent(context, GOMessagingRegistrationService::class.java).setAction(ACTION_REGISTER)

        @JvmStatic
        fun enqueue(context: Context, intent: Intent) {
            enqueueWork(context, GOMessagingRegistrationService::class.java, JOB_ID, intent)
        }
    }
}
