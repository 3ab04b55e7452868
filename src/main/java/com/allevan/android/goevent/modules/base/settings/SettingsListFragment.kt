/*
 * Builds the settings preference screen from an XML resource, retitles its entries with texts of
 * the current language, and connects each entry to the manager that owns its value. Two switches
 * write booleans straight into the encrypted "goevent" store, and the reminder and language lists
 * map list positions to manager indices. The CoLocator switch writes an inverted disable flag
 * before asking its manager to update. onCreatePreferences must run first, since every helper
 * looks its preference up by key and returns quietly when the key is absent. The consent
 * subscription follows onResume and onPause, and the login listener is dropped in onDestroy.
 */
package com.allevan.android.goevent.modules.base.settings

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface
import com.allevan.android.goevent.goframework.evidon.EvidonLauncher
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.manager.PelveVikManager
import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.android.goevent.modules.onetrust.OneTrustHelper
import fm.golive.copenhellf6afdf3d.R
import java.util.Locale

/**
 * The preference list of the settings screen (hosted by [SettingsActivity]): the signed-in account, notifications,
 * favourites reminder delay, language and the privacy choices (OneTrust, Evidon vendors, CoLocator).
 * The values are kept where the managers read them (the "goevent" encrypted preferences and the managers themselves).
 */
class SettingsListFragment : PreferenceFragmentCompat(), AuthenticationProviderInterface.OnLogin {

    /**
     * Each read builds a new EncryptedSharedPreferences over the "goevent" store, so it needs an
     * attached context at the moment of the read.
     */
    private val preferences: EncryptedSharedPreferences
        get() = EncryptedSharedPreferences("goevent", requireContext())

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The XML must be loaded before any findPreference below; a key missing from it turns the
        // matching setup step into a no-op.
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
        val context = requireContext()

        // Titles are swapped first, so setupReminderDelay and setupLanguage copy the translated
        // titles into their dialog titles.
        applyText(KEY_CATEGORY_ACCOUNT, 104912)
        applyText(KEY_CATEGORY_NOTIFICATIONS, 106801)
        applyText(KEY_CATEGORY_GENERAL, 100513)
        applyText(KEY_CATEGORY_PRIVACY, 104908)
        applyText(KEY_NOTIFICATIONS, 104903)
        applyText(KEY_SOUND, 104904)
        applyText(KEY_NOTIFICATION_TOPICS, 104905)
        applyText(KEY_REMINDER, 104906)
        applyText(KEY_LANGUAGE, 104907)
        applyText(KEY_CONSENT, 104909)
        applyText(KEY_VENDORS, 104910)
        applyText(KEY_COLOCATOR, 104911)

        // Each switch reads and writes its boolean directly under the given store key; no manager
        // is told of the change.
        bindSwitch(KEY_NOTIFICATIONS, PreferenceKeys.notificationKey())
        bindSwitch(KEY_SOUND, PreferenceKeys.soundKey())

        // The notification opt-ins are the onboarding's info step, opened from the settings
        findPreference<Preference>(KEY_NOTIFICATION_TOPICS)?.setOnPreferenceClickListener {
            startActivity(Intent(context, OnboardingActivity::class.java)
                .putExtra("com.allevan.android.goevent.activity.settings", true))
            true
        }

        setupReminderDelay()
        setupLanguage()

        findPreference<Preference>(KEY_CONSENT)?.setOnPreferenceClickListener {
            // The callback's message is shown as a long toast; returning true marks the click as
            // handled.
            OneTrustHelper.showConsentUi(requireActivity(), 1) { message ->
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
            }
            true
        }

        // The Evidon vendor list belongs to the Live Nation partner
        findPreference<Preference>(KEY_VENDORS)?.let { vendors ->
            vendors.isVisible = MusicPartner.isLne()
            vendors.setOnPreferenceClickListener {
                EvidonLauncher.launch(requireContext())
                true
            }
        }

        // The stored flag is the inverse of the switch: turning CoLocator on writes false under
        // the disable key, then the manager updates its state with the activity and the choice is
        // tracked.
        findPreference<TwoStatePreference>(KEY_COLOCATOR)?.setOnPreferenceChangeListener { _, newValue ->
            val enabled = newValue as Boolean
            preferences.putBoolean(PreferenceKeys.colocatorDisableKey(), !enabled)
            PelveVikManager.getInstance(requireContext()).updateState(requireActivity())
            GOAnalyticsManager.from(requireContext()).trackMetrics(MetricsEvent.SettingsMetrics.createColocatorEvent(enabled))
            true
        }
        // These set the first visibility and state of the CoLocator and account entries;
        // refreshColocator is public and can run again later, and refreshAccount also runs from
        // the login callbacks.
        refreshColocator()
        refreshAccount()
    }

    override fun onResume() {
        super.onResume()
        // A screen view is tracked on every resume, not only when the screen is first created.
        GOAnalyticsManager.from(requireContext()).trackMetrics(MetricsEvent.SettingsMetrics.createScreenView())
        // A new ConsentListener is subscribed on each resume and removed in onPause, so consent
        // category updates reach it only while the screen is in the foreground.
        OneTrustHelper.subscribeCategoryUpdates(requireActivity(), ConsentListener(requireActivity(), this))
    }

    override fun onPause() {
        super.onPause()
        OneTrustHelper.unsubscribeCategoryUpdates(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        // context may already be null at this point, and then the listener is not removed.
        context?.let { FavoritesManager.getInstance(it).removeLoginListener(this) }
    }

    /**
     * The CoLocator (PelveVik) switch is offered only while its consent is given; it is on unless the user opted out.
     */
    fun refreshColocator() {
        val colocator = findPreference<TwoStatePreference>(KEY_COLOCATOR) ?: return
        // Returns without change when the fragment is detached, since both the manager and the
        // store need a context.
        val context = context ?: return
        colocator.isVisible = PelveVikManager.getInstance(context).hasConsent()
        // With no stored flag the switch is on; a stored true, meaning the user opted out, shows
        // it off.
        colocator.isChecked = !preferences.getBoolean(PreferenceKeys.colocatorDisableKey(), false)
    }

    override fun onServiceConnected() {
        refreshAccount()
    }

    override fun onServiceDisconnected() {
        refreshAccount()
    }

    /**
     * The account entry (log out) shows while a user is signed in with the authentication provider.
     */
    private fun refreshAccount() {
        val account = findPreference<Preference>(KEY_ACCOUNT) ?: return
        val manager = FavoritesManager.getInstance(context)
        // The fragment is removed as login listener before the lookup below is given it again;
        // this runs at creation and on each service connect or disconnect.
        manager.removeLoginListener(this)
        // A null account preference hides both the entry and its category.
        val shown = manager.getAccountPreference(account, this) != null
        account.isVisible = shown
        findPreference<Preference>(KEY_CATEGORY_ACCOUNT)?.isVisible = shown
    }

    private fun setupReminderDelay() {
        val reminder = findPreference<ListPreference>(KEY_REMINDER) ?: return
        val manager = ReminderManager.getInstance(context)
        reminder.isVisible = manager.isAvailable
        reminder.entries = ReminderManager.getDelayLabels(context)
        // Entry values are the positions "0", "1" and so on of the delays, so the list's stored
        // value is an index into reminderDelays, not a delay itself.
        reminder.entryValues = manager.reminderDelays.indices.map { it.toString() }.toTypedArray()
        reminder.dialogTitle = reminder.title
        // The summary shows the current choice at once, before the user opens the dialog.
        updateReminderSummary(reminder, manager.reminderDelayIndex)
        reminder.setOnPreferenceChangeListener { _, newValue ->
            val index = (newValue as String).toInt()
            manager.setReminderDelayIndex(index)
            updateReminderSummary(reminder, index)
            true
        }
    }

    private fun updateReminderSummary(reminder: ListPreference, index: Int) {
        // A negative index clears the summary and leaves the list value as it was.
        if (index < 0) {
            reminder.summary = null
            return
        }
        reminder.value = index.toString()
        // The label is taken by position from the entries set in setupReminderDelay; index 1 gives
        // the value "1" and the second label as summary.
        reminder.summary = reminder.entries[index]
    }

    private fun setupLanguage() {
        val language = findPreference<ListPreference>(KEY_LANGUAGE) ?: return
        val localeManager = GOLocaleManager.getInstance(requireContext())
        val codes = localeManager.languages
        // With one language or none the entry is hidden, though it is still filled in below.
        language.isVisible = codes.size > 1
        // Each code is named in its own language, with the first letter title-cased for that
        // locale; "de" gives "Deutsch".
        language.entries = codes.map { code ->
            Locale(code).let { it.getDisplayLanguage(it).replaceFirstChar { c -> c.titlecase(it) } }
        }.toTypedArray()
        language.entryValues = codes.indices.map { it.toString() }.toTypedArray()
        language.dialogTitle = language.title
        language.value = localeManager.languageIndex.toString()
        // entry resolves the value set just above to its label, so the summary shows the current
        // language.
        language.summary = language.entry
        language.setOnPreferenceChangeListener { _, newValue ->
            val index = (newValue as String).toInt()
            // Choosing the current language again changes nothing, but the value is still
            // accepted.
            if (index != localeManager.languageIndex) {
                localeManager.setLanguage(index)
                // The metric carries the code read after setLanguage, which is the new language's
                // code.
                GOAnalyticsManager.from(requireContext())
                    .trackMetrics(MetricsEvent.SettingsMetrics.createLanguageEvent(localeManager.languageCode))
                // The content of the new language is loaded as after an OTA, and this screen shows its texts again
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                    Intent("com.allevan.android.goevent.gcframework.action.OTA")
                        .putExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", 1))
                // Recreation runs onCreatePreferences anew; when the fragment has no activity,
                // nothing is recreated.
                activity?.recreate()
            }
            true
        }
    }

    private fun bindSwitch(key: String, preferenceKey: String) {
        val switch = findPreference<TwoStatePreference>(key) ?: return
        switch.isChecked = preferences.getBoolean(preferenceKey, true)
        switch.setOnPreferenceChangeListener { _, newValue ->
            preferences.putBoolean(preferenceKey, newValue as Boolean)
            true
        }
    }

    /** Titles come from the texts of the current language; the resource's title stays when a text is missing. */
    private fun applyText(key: String, textId: Int) {
        val preference = findPreference<Preference>(key) ?: return
        val text = TextManager.getInstance(context).getText(textId)
        if (!text.isNullOrBlank()) {
            preference.title = text
        }
    }

    companion object {
        private const val KEY_CATEGORY_ACCOUNT = "category_account"
        private const val KEY_CATEGORY_NOTIFICATIONS = "category_notifications"
        private const val KEY_CATEGORY_GENERAL = "category_general"
        private const val KEY_CATEGORY_PRIVACY = "category_privacy"
        private const val KEY_ACCOUNT = "account"
        private const val KEY_NOTIFICATIONS = "notifications"
        private const val KEY_SOUND = "sound"
        private const val KEY_NOTIFICATION_TOPICS = "notification_topics"
        private const val KEY_REMINDER = "reminder_delay"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_CONSENT = "consent"
        private const val KEY_VENDORS = "vendors"
        private const val KEY_COLOCATOR = "colocator"
    }
}
