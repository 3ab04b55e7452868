/*
 * Supplies the device id from the platform's Settings.Secure ANDROID_ID value.
 */
package com.telrenia.module.ptcore.api.id

import android.content.Context
import android.provider.Settings

class AndroidDeviceIdProvider(val context: Context) : PTDeviceIdProvider {
    override suspend fun getDeviceId(): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
