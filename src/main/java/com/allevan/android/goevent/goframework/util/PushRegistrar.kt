/*
 * Ensures a messaging token exists, then enqueues the registration service. register is the entry
 * point: with no stored token it asks FirebaseTokenManager for one and goes on only if a non-null
 * token arrives. With a stored token it goes on at once. Both encrypted preference stores are
 * opened when the object is built.
 */
package com.allevan.android.goevent.goframework.util

import android.content.Context
import com.allevan.android.goevent.goframework.firebase.messaging.FirebaseTokenManager
import com.allevan.android.goevent.goframework.firebase.messaging.GOMessagingRegistrationService
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences

/**
 * Registers the device for push notifications, requesting a messaging token through Firebase
 * when none is stored yet
 */

class PushRegistrar(private val context: Context) {

    enum class PushTarget(val targetValue: Int) {
        ALL(1)
    }

    private val gcmPrefs = EncryptedSharedPreferences(PreferenceKeys.getMessagingPrefs(), context)

    private var goPrefs: EncryptedSharedPreferences? = EncryptedSharedPreferences("goevent", context)

    init {
        // The stored push target is read but not used
        goPrefs?.getInt(PreferenceKeys.pushTargetKey(), defaultTargetValue)?.let { target ->
        }
    }

    fun register(context: Context) {
        val tokenManager = FirebaseTokenManager
        if (tokenManager.getStoredToken(context) == null) {
            tokenManager.requestToken(context) { token ->
                if (token != null) {
                    startRegistrationService()
                }
            }
        } else {
            startRegistrationService()
        }
    }

    fun startRegistrationService() {
        // Any stored state other than 1 enqueues the service, including the -1 default when
        // nothing is stored. A state of 1 skips it.
        if (gcmPrefs.getInt(PreferenceKeys.stateKey(), -1) != 1) {
            GOMessagingRegistrationService.createRegisterIntent(context.applicationContext).let { serviceIntent ->
                GOMessagingRegistrationService.enqueue(context, serviceIntent)
            }
        }
    }

    companion object {

        val defaultTargetValue = PushTarget.ALL.targetValue
    }

}
