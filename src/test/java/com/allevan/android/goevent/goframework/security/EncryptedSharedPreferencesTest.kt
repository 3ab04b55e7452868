/*
 * Exercises EncryptedSharedPreferences against the platform SharedPreferences file of the same
 * name. Values of all six types round-trip through a second instance, and removals and null writes
 * take effect. The raw file holds neither key nor value in plain text. Change listeners receive
 * the stored key, which decryptKey turns back into the caller's key. A new instance on the same
 * name reads what another wrote, so the state lives in the file rather than in one object.
 */
package com.allevan.android.goevent.goframework.security

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptedSharedPreferencesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Writes one value of each type with commit, which writes synchronously, so an instance
     * created right after can read them.
     */
    private fun fill(preferences: SharedPreferences) {
        preferences.edit()
            .putString("onboarding_user_email", "fan@copenhell.example")
            .putInt("current_database_version", 72)
            .putLong("last_sync_time", 1655400000000L)
            .putFloat("map_zoom", 16.5f)
            .putBoolean("onboarding_is_finished", true)
            .putStringSet("journey_shows", setOf("1201", "1202"))
            .commit()
    }

    @Test
    fun givesBackWhatWasPutOfEachType() {
        fill(EncryptedSharedPreferences("esp_test", context))
        // A second instance over the same file, so the reads prove the values were stored rather
        // than kept by the writer.
        val preferences = EncryptedSharedPreferences("esp_test", context)

        assertEquals("fan@copenhell.example", preferences.getString("onboarding_user_email", null))
        assertEquals(72, preferences.getInt("current_database_version", -1))
        assertEquals(1655400000000L, preferences.getLong("last_sync_time", 0))
        assertEquals(16.5f, preferences.getFloat("map_zoom", 0f), 0f)
        assertTrue(preferences.getBoolean("onboarding_is_finished", false))
        assertEquals(setOf("1201", "1202"), preferences.getStringSet("journey_shows", null))
        // all gives decrypted keys with typed values, for example the Int 72 for
        // current_database_version.
        assertEquals(6, preferences.all.size)
        assertEquals(72, preferences.all["current_database_version"])

        // Putting a null string removes that key, as the SharedPreferences.Editor contract says,
        // so getStringOrDefault falls back to its default.
        preferences.edit().remove("current_database_version").putString("onboarding_user_email", null).commit()
        assertFalse(preferences.contains("current_database_version"))
        assertEquals(-1, preferences.getInt("current_database_version", -1))
        assertEquals("none", preferences.getStringOrDefault("onboarding_user_email", "none"))
    }

    @Test
    fun keepsNoKeyOrValueInPlainText() {
        fill(EncryptedSharedPreferences("esp_test", context))

        // Reads the same file with the plain platform API. It still holds six entries, one per
        // value written.
        val raw = context.getSharedPreferences("esp_test", Context.MODE_PRIVATE).all
        assertEquals(6, raw.size)
        val stored = raw.keys.joinToString() + raw.values.joinToString()
        // Fragments of each key and of each written value, searched for in the joined raw keys and
        // values.
        for (plain in listOf("onboarding", "current_database_version", "sync", "zoom", "journey", "fan@", "1655400000000", "16.5", "true", "1201")) {
            assertFalse("$plain is stored in plain text", stored.contains(plain))
        }
    }

    @Test
    fun tellsListenersTheStoredKey() {
        val preferences = EncryptedSharedPreferences("esp_test", context)
        val changed = mutableListOf<String?>()
        // The listener gets the stored key, which decryptKey maps back. Its source is the wrapping
        // instance, not the raw file.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { source, key ->
            assertSame(preferences, source)
            changed.add(preferences.decryptKey(key))
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        preferences.putString("notifications", "[]")
        // Unregistering through a different instance on the same name still removes the listener,
        // so the second put is not seen and changed holds a single entry.
        EncryptedSharedPreferences("esp_test", context).unregisterOnSharedPreferenceChangeListener(listener)
        preferences.putString("notifications", "[1]")

        assertEquals(listOf<String?>("notifications"), changed)
        // A key that was never encrypted gives null from decryptKey.
        assertNull(preferences.decryptKey("notifications"))
    }
}
