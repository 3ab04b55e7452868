/*
 * Wraps a plain SharedPreferences file. Every getter goes through read, which encrypts the key
 * name, fetches the stored string and decrypts it with decryptValue. Every Editor put goes through
 * put, which encrypts the name and then the tagged value. The keys come from a companion cache
 * filled once per process, so all instances share them. The listener map is shared per file name
 * as well, so listeners registered through one instance can be removed through another.
 */
package com.allevan.android.goevent.goframework.security

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import org.json.JSONArray
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The SharedPreferences file [name], with its keys and values stored encrypted.
 *
 * Each install draws its own AES and HMAC keys, kept in the no-backup files dir. A key name is
 * encrypted with AES/CBC under an IV derived from its HMAC, so that the same name always gives the
 * same stored key and can be read back ([decryptKey]). A value is encrypted with AES/GCM under a
 * fresh IV and bound to its stored key, with a type tag so that each getter gives back what was put.
 */
open class EncryptedSharedPreferences(private val name: String, context: Context) : SharedPreferences {

    /**
     * The application context is kept, so an Activity passed in is not retained; the given context
     * is used when there is no application context.
     */
    private val appContext: Context = context.applicationContext ?: context
    private val preferences: SharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val keys: InstallKeys = installKeys(appContext)

    /**
     * Deterministic: the IV is the first 16 bytes of the name's HMAC-SHA256, so the same name
     * always maps to the same stored key. A 10-byte name pads to one 16-byte block; with the IV
     * that makes 32 bytes, or 44 Base64 characters.
     */
    fun encryptKey(key: String): String {
        val plain = key.toByteArray(Charsets.UTF_8)
        val iv = hmac(plain).copyOf(IV_SIZE)
        val cipher = Cipher.getInstance(KEY_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, keys.aes, IvParameterSpec(iv))
        return encode(iv + cipher.doFinal(plain))
    }

    /**
     * @return the plain name of a key as stored in the underlying file, or null when it is not one of ours
     */
    fun decryptKey(encryptedKey: String?): String? {
        return try {
            // A null input returns null through the elvis. Inputs too short to hold an IV make
            // doFinal throw and also end in null.
            val bytes = Base64.decode(encryptedKey ?: return null, BASE64_FLAGS)
            val iv = bytes.copyOf(IV_SIZE)
            val cipher = Cipher.getInstance(KEY_TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, keys.aes, IvParameterSpec(iv))
            val plain = cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE)
            // Recomputing the HMAC of the decrypted name and comparing it with the IV rejects
            // entries that were not written under these keys. isEqual does not stop at the first
            // differing byte.
            if (MessageDigest.isEqual(hmac(plain).copyOf(IV_SIZE), iv)) String(plain, Charsets.UTF_8) else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A new Mac is created on each call, so concurrent callers share no Mac state.
     */
    private fun hmac(data: ByteArray): ByteArray {
        val mac = Mac.getInstance(MAC_ALGORITHM)
        mac.init(keys.mac)
        return mac.doFinal(data)
    }

    private fun encryptValue(encryptedKey: String, type: Char, value: String): String {
        // A fresh random 12-byte IV on every write means the same value stored twice gives
        // different strings.
        val iv = ByteArray(GCM_IV_SIZE).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(VALUE_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, keys.aes, GCMParameterSpec(GCM_TAG_BITS, iv))
        // The stored key is bound in as associated data, so a value copied under another key fails
        // the GCM tag check and reads as null.
        cipher.updateAAD(encryptedKey.toByteArray(Charsets.UTF_8))
        // The plaintext is the type tag followed by the value, so putInt("count", 5) encrypts
        // "i5". The output is IV, ciphertext and 16-byte tag.
        return encode(iv + cipher.doFinal("$type$value".toByteArray(Charsets.UTF_8)))
    }

    /**
     * @return the type tag and the plain value stored under [encryptedKey], or null when there is none or it can't be read
     */
    private fun decryptValue(encryptedKey: String, stored: String?): Pair<Char, String>? {
        return try {
            val bytes = Base64.decode(stored ?: return null, BASE64_FLAGS)
            val cipher = Cipher.getInstance(VALUE_TRANSFORMATION)
            // The IV is taken from the first 12 bytes of the stored data, matching the layout
            // written by encryptValue.
            cipher.init(Cipher.DECRYPT_MODE, keys.aes, GCMParameterSpec(GCM_TAG_BITS, bytes, 0, GCM_IV_SIZE))
            cipher.updateAAD(encryptedKey.toByteArray(Charsets.UTF_8))
            val plain = String(cipher.doFinal(bytes, GCM_IV_SIZE, bytes.size - GCM_IV_SIZE), Charsets.UTF_8)
            // Values written by encryptValue always start with their tag. An empty plaintext
            // throws here and ends in null.
            Pair(plain[0], plain.substring(1))
        } catch (e: Exception) {
            null
        }
    }

    private fun read(key: String?, type: Char): String? {
        val encryptedKey = encryptKey(key ?: return null)
        // A missing or unreadable value gives null, so the getters fall back to their defaults.
        val (storedType, value) = decryptValue(encryptedKey, preferences.getString(encryptedKey, null)) ?: return null
        // This matches the SharedPreferences contract: asking getInt for a key stored with
        // putString throws a ClassCastException instead of converting.
        if (storedType != type) {
            throw ClassCastException("$key is not stored as the type asked for")
        }
        return value
    }

    /**
     * Used only by getAll. A string tag falls to else and comes back unchanged.
     */
    private fun toValue(type: Char, value: String): Any = when (type) {
        TYPE_INT -> value.toInt()
        TYPE_LONG -> value.toLong()
        TYPE_FLOAT -> value.toFloat()
        TYPE_BOOLEAN -> value.toBoolean()
        TYPE_STRING_SET -> toStringSet(value)
        else -> value
    }

    private fun toStringSet(value: String): MutableSet<String> {
        val array = JSONArray(value)
        // A HashSet, so the order of the stored JSON array is not kept.
        return (0 until array.length()).mapTo(HashSet()) { array.getString(it) }
    }

    override fun getAll(): MutableMap<String, *> {
        val all = HashMap<String, Any>()
        // Entries whose name or value cannot be decrypted, and entries not stored as strings, are
        // skipped rather than failing the whole map.
        for ((encryptedKey, stored) in preferences.all) {
            val key = decryptKey(encryptedKey) ?: continue
            val (type, value) = decryptValue(encryptedKey, stored as? String) ?: continue
            all[key] = toValue(type, value)
        }
        return all
    }

    override fun getString(key: String?, defValue: String?): String? = read(key, TYPE_STRING) ?: defValue

    fun getStringOrDefault(key: String, defValue: String): String = getString(key, defValue) ?: defValue

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        read(key, TYPE_STRING_SET)?.let { toStringSet(it) } ?: defValues

    override fun getInt(key: String?, defValue: Int): Int = read(key, TYPE_INT)?.toInt() ?: defValue

    override fun getLong(key: String?, defValue: Long): Long = read(key, TYPE_LONG)?.toLong() ?: defValue

    override fun getFloat(key: String?, defValue: Float): Float = read(key, TYPE_FLOAT)?.toFloat() ?: defValue

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = read(key, TYPE_BOOLEAN)?.toBoolean() ?: defValue

    /**
     * Only checks that the encrypted name is present; the value is not decrypted.
     */
    override fun contains(key: String?): Boolean = key != null && preferences.contains(encryptKey(key))

    /**
     * Each call wraps a new editor from the underlying file. Changes are written only when commit
     * or apply is called.
     */
    override fun edit(): Editor = Editor(preferences.edit())

    /**
     * These helpers each open an editor and apply a single change asynchronously.
     */
    fun putString(key: String, value: String?) = edit().putString(key, value).apply()

    fun storeString(key: String, value: String?) = putString(key, value)

    fun putBoolean(key: String, value: Boolean) = edit().putBoolean(key, value).apply()

    fun putStringSet(key: String, values: MutableSet<String>?) = edit().putStringSet(key, values).apply()

    /**
     * The listener is called with these preferences and the key as stored (see [decryptKey]).
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        val wrapper = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            listener.onSharedPreferenceChanged(this, key)
        }
        // The map holds a strong reference to the wrapper, which the underlying preferences do
        // not. Registering the same listener again for this file replaces the earlier wrapper and
        // unregisters it.
        synchronized(listeners) {
            listeners.put(Pair(name, listener), wrapper)?.let { preferences.unregisterOnSharedPreferenceChangeListener(it) }
        }
        preferences.registerOnSharedPreferenceChangeListener(wrapper)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // An unknown listener is not in the map, so nothing is unregistered.
        synchronized(listeners) { listeners.remove(Pair(name, listener)) }?.let {
            preferences.unregisterOnSharedPreferenceChangeListener(it)
        }
    }

    inner class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor {

        private fun put(key: String?, type: Char, value: String?): Editor {
            // A null key leaves the editor unchanged. A null value removes the entry, the same as
            // putString(key, null) does for plain preferences.
            val encryptedKey = encryptKey(key ?: return this)
            if (value == null) {
                editor.remove(encryptedKey)
            } else {
                editor.putString(encryptedKey, encryptValue(encryptedKey, type, value))
            }
            return this
        }

        override fun putString(key: String?, value: String?): Editor = put(key, TYPE_STRING, value)

        override fun putStringSet(key: String?, values: MutableSet<String>?): Editor =
            put(key, TYPE_STRING_SET, values?.let { JSONArray(it).toString() })

        override fun putInt(key: String?, value: Int): Editor = put(key, TYPE_INT, value.toString())

        override fun putLong(key: String?, value: Long): Editor = put(key, TYPE_LONG, value.toString())

        override fun putFloat(key: String?, value: Float): Editor = put(key, TYPE_FLOAT, value.toString())

        override fun putBoolean(key: String?, value: Boolean): Editor = put(key, TYPE_BOOLEAN, value.toString())

        override fun remove(key: String?): Editor {
            key?.let { editor.remove(encryptKey(it)) }
            return this
        }

        override fun clear(): Editor {
            // Clears the whole underlying file, including entries that were not written through
            // this class.
            editor.clear()
            return this
        }

        override fun commit(): Boolean = editor.commit()

        override fun apply() = editor.apply()
    }

    /**
     * Holds the two 32-byte keys: AES for names and values, HMAC for the IVs of names.
     */
    class InstallKeys(val aes: SecretKeySpec, val mac: SecretKeySpec)

    companion object {
        private const val KEY_FILE = "goevent_preferences.key"
        private const val KEY_TRANSFORMATION = "AES/CBC/PKCS5Padding"
        private const val VALUE_TRANSFORMATION = "AES/GCM/NoPadding"
        private const val MAC_ALGORITHM = "HmacSHA256"
        private const val KEY_SIZE = 32
        private const val IV_SIZE = 16
        private const val GCM_IV_SIZE = 12
        private const val GCM_TAG_BITS = 128
        private const val BASE64_FLAGS = Base64.NO_WRAP or Base64.URL_SAFE
        /**
         * The tags are stored inside every value. Changing one makes existing values of that type
         * throw ClassCastException when read back.
         */
        private const val TYPE_STRING = 's'
        private const val TYPE_STRING_SET = 'S'
        private const val TYPE_INT = 'i'
        private const val TYPE_LONG = 'l'
        private const val TYPE_FLOAT = 'f'
        private const val TYPE_BOOLEAN = 'b'

        private val random = SecureRandom()
        private val listeners = HashMap<Pair<String, SharedPreferences.OnSharedPreferenceChangeListener>, SharedPreferences.OnSharedPreferenceChangeListener>()
        /**
         * Filled once by installKeys and then reused by every instance.
         */
        private var installKeys: InstallKeys? = null

        private fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, BASE64_FLAGS)

        /**
         * The keys of this install: drawn on first use and kept in a file that is not backed up.
         */
        @Synchronized
        private fun installKeys(context: Context): InstallKeys {
            // @Synchronized on the companion stops two threads from each drawing and writing keys
            // on first use.
            installKeys?.let { return it }
            val file = File(context.noBackupFilesDir, KEY_FILE)
            var bytes = if (file.isFile) file.readBytes() else ByteArray(0)
            // A missing file or one of the wrong size gets 64 new random bytes. Everything stored
            // under earlier keys then reads as absent.
            if (bytes.size != 2 * KEY_SIZE) {
                bytes = ByteArray(2 * KEY_SIZE).also { random.nextBytes(it) }
                file.writeBytes(bytes)
            }
            // Bytes 0 to 31 become the AES-256 key and bytes 32 to 63 the HMAC key.
            return InstallKeys(
                SecretKeySpec(bytes, 0, KEY_SIZE, "AES"),
                SecretKeySpec(bytes, KEY_SIZE, KEY_SIZE, MAC_ALGORITHM)
            ).also { installKeys = it }
        }
    }
}
