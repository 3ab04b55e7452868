/*
 * Implements the cache on a private SharedPreferences file named after the namespace. Each write
 * opens an editor and calls commit, so it blocks until the value is written; the lint suppression
 * permits commit instead of apply. Missing keys read as the empty string, false or 0.
 */
package com.telrenia.module.ptcore.cache

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
class SharedPrefsCacheProvider(context: Context,
                               val namespace: String): PTCacheProvider {

    /**
     * Uses the same file name as the factory's default provider, so both see the same entries.
     */
    constructor(context: Context) : this(context, "CACHE")

    private val preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE)

    override suspend fun has(key: String): Boolean {
        return  preferences.contains(key)
    }

    override suspend fun storeString(key: String, value: String?) {
        val editor = preferences.edit()
        // A null value removes the key, after which getString returns the empty string.
        editor.putString(key, value)
        editor.commit()
    }

    override suspend fun getString(key: String): String {
        return preferences.getString(key, "")!!
    }

    override suspend fun storeBoolean(key: String, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    override suspend fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    override suspend fun storeInt(key: String, value: Int) {
        val editor = preferences.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    override suspend fun getInt(key: String): Int {
        return preferences.getInt(key, 0)
    }

    override suspend fun storeLong(key: String, value: Long) {
        val editor = preferences.edit()
        editor.putLong(key, value)
        editor.commit()
    }

    override suspend fun getLong(key: String): Long {
        return preferences.getLong(key, 0)
    }

    /**
     * Removes every key in this namespace's file only.
     */
    override suspend fun reset() {
        val editor = preferences.edit()
        editor.clear()
        editor.commit()
    }

}
