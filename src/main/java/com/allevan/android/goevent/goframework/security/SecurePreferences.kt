package com.allevan.android.goevent.goframework.security

import android.content.Context

/**
 * Encrypted preferences that write each value at once.
 */
class SecurePreferences(name: String, context: Context) : EncryptedSharedPreferences(name, context) {

    fun saveBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun saveString(key: String, value: String?) = putString(key, value)
}
