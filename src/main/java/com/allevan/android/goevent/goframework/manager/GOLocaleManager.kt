/*
 * Keeps the app's active language as an index into the supported locale list, along with the
 * matching Locale and a three-letter iso code from a parallel array. The constructor is private,
 * so callers reach the one shared instance through getInstance, which loads the stored index from
 * encrypted preferences. The same load runs again whenever the project-changed local broadcast
 * arrives. When the stored index is missing or out of range, the load falls back to the system
 * language and persists that choice. setLanguage saves the new index and pushes it through the
 * database, application managers, messaging token, store and analytics.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.allevan.android.goevent.SupportedLocales
import com.allevan.android.goevent.goframework.firebase.messaging.FirebaseTokenManager
import com.allevan.android.goevent.goframework.metrics.provider.MetricsProvider
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.store.StoreManager
import com.allevan.android.goevent.modules.store.UpdateLanguage
import com.allevan.android.goevent.root.GoeventApplication
import java.util.Locale

class GOLocaleManager private constructor(context: Context) : FlushableManager {
    /**
     * Returns the index of the currently active language.
     *
     * @return the active language index
     */
    var languageIndex = 0
        private set

    var locale: Locale? = null
        private set

    /**
     * Read by position in step with languageList, so entry i here must be the iso code for entry i
     * there; loadLanguage throws if the two sizes differ.
     */
    private var isoCodes = "dan,eng".split(",").toTypedArray()

    private var languageList: MutableList<String> = mutableListOf(*SupportedLocales.locales)

    /**
     * setLanguage later casts this to GoeventApplication, so it must stay the application context.
     */
    private var context: Context = context.applicationContext
    private var preferences: EncryptedSharedPreferences = EncryptedSharedPreferences("goevent", context.applicationContext)

    /**
     * Reloads the stored language each time the project-changed action is broadcast locally.
     */
    private val languageChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadLanguage()
        }
    }

    init {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                languageChangeReceiver,
                IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED")
            )
        loadLanguage()
    }

    /**
     * Returns the iso code for the current language set .
     *
     * @return the iso code of the language
     */
    val languageCode: String
        get() = if (languageIndex < isoCodes.size) isoCodes[languageIndex] else isoCodes[0]

    /**
     * Returns available languages
     *
     * @return the list of available languages
     */
    val languages: List<String>
        get() = languageList

    /**
     * Returns the number of available languages
     *
     * @return the count of available languages
     */
    val languageCount: Int
        get() = languageList.size

    private fun loadLanguage() {
        // Builds a fresh preferences object on every load instead of reusing the field.
        preferences = EncryptedSharedPreferences("goevent", context.applicationContext)
        languageIndex = preferences.getInt(PreferenceKeys.languageKey(), -1)
        // Example: with two supported languages, a stored 5 or the default -1 is out of range, so
        // the index of the system language is used; if that language is not in the list, index 0
        // is used, and the result is written back.
        if (languageIndex < 0 || languageIndex >= languageList.size) {
            languageIndex = languageList.indexOf(getSystemLocale().language)
            if (languageIndex < 0) {
                languageIndex = 0
            }
            preferences.edit().putInt(PreferenceKeys.languageKey(), languageIndex).apply()
        }
        // This check runs only after an index is chosen, so a mismatch between the two lists fails
        // every load.
        if (languageList.size != isoCodes.size) {
            throw IllegalArgumentException("LANGUAGES NUMBER : YOUR GOEVENT.PROPERTIES AND CONFIG_ANDROID.JAVA DOES NOT MATCH")
        }
        // The Locale is built from the languageList entry, not from the iso code.
        locale = Locale(languageList[languageIndex])
    }

    /**
     * Sets the active language by using the available languages index.
     *
     * @param index the language index
     */
    fun setLanguage(index: Int) {
        // The index must be within languageList, since it is saved and then used directly to look
        // up the Locale.
        languageIndex = index
        EncryptedSharedPreferences("goevent", context).edit()
            .putInt(PreferenceKeys.languageKey(), index)
            .apply()
        locale = Locale(languageList[languageIndex])
        Locale.setDefault(locale)
        // After the default Locale changes, the database is reset, the application's managers are
        // flushed, and token registration is cancelled before the store hears of the new index.
        SqliteDatabaseManager.getInstance(context).reset()
        (context as GoeventApplication).flushManagers()
        FirebaseTokenManager.cancelRegistrationServices(context)
        StoreManager.from(context).store.dispatch(UpdateLanguage(index))
        // languageCode reads the index set above, so analytics receives the new iso code.
        val userLanguage = bundleOf("user_language" to languageCode)
        GOAnalyticsManager.AnalyticsProvider.from(context)
            .setUserPropertiesForProvider(userLanguage, MetricsProvider.ProviderType.SEGMENT)
    }

    fun selectSystemLanguage() {
        // Does nothing when the system language is not in the supported list.
        val systemLanguageIndex = languageList.indexOf(getSystemLocale().language)

        if (systemLanguageIndex >= 0) {
            setLanguage(systemLanguageIndex)
        }
    }

    /**
     * Flushing leaves the language state in place.
     */
    override fun flush(context: Context) {
        // do nothing
    }

    companion object {
        private var instance: GOLocaleManager? = null

        /**
         * Returns an instance of this manager.
         *
         * @param context the context
         * @return the manager instance
         */
        fun getInstance(context: Context): GOLocaleManager {
            // Created once on first use; later calls ignore their context argument.
            if (instance == null) {
                instance = GOLocaleManager(context)
            }
            return instance as GOLocaleManager
        }

        /**
         * Returns the locale the system uses for display.
         */
        fun getSystemLocale(): Locale {
            // From API 24 the display category is used; older versions only have the single
            // default locale.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
            return locale
        }
    }
}
