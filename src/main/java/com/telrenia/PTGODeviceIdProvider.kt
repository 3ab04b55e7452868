/*
 * Supplies the device id that GOPTManager hands to PTCore; its companion is a SingletonHolder
 * built on the constructor and provides the from(context) call used there.
 */
package com.telrenia

import android.content.Context
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.telrenia.module.ptcore.api.id.PTDeviceIdProvider

class PTGODeviceIdProvider(private val context: Context): PTDeviceIdProvider {

    companion object: SingletonHolder<PTGODeviceIdProvider, Context>(::PTGODeviceIdProvider)

    /**
     * Reads the user id key on every call and returns an empty string when nothing is stored.
     */
    override suspend fun getDeviceId(): String {
        val preferences = EncryptedSharedPreferences("goevent", context)
        return preferences.getStringOrDefault(PreferenceKeys.getGcUserIdKey(), "")
    }
}
