package com.allevan.android.goevent.gcframework.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Device information for support messages.
 */
class DeviceUtils {

    /**
     * Returns an empty string, never null, when the system gives no Android id.
     */
    companion object {
        /** The Android id of the device (per app signing key and user). */
        @SuppressLint("HardwareIds")
        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
