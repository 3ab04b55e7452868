/*
 * Checks what the Application's start leaves in place for each test: an open schedule database,
 * configuration and texts read from it, a language switch that changes which texts are read, and a
 * stored user id.
 */
package com.allevan.android.goevent.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app: Robolectric creates GoeventApplication from the manifest and runs its onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class GoeventApplicationTest {

    /**
     * Robolectric's application for the current test; a new one is made for each test, and
     * onCreate has already run on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startRegistersTheManagersOnTheBundledDatabase() {
        assertTrue(context instanceof GoeventApplication);
        // SqliteDatabaseManager copied the bundled schedule DB of the current language
        assertTrue(SqliteDatabaseManager.getInstance(context).getDatabase().isOpen());
        // ConfigManager reads AppConfiguration, TextManager reads Texts of that DB
        assertEquals("2022-06-18", ConfigManager.getInstance(context).getString("general_date_end"));
        // The same configuration store is read typed: a string for the end date above and an int
        // here.
        assertEquals(5, ConfigManager.getInstance(context).getInt("ad_display_time"));
        // Only non-empty is checked, so this holds whatever text the bundled language gives for
        // this id.
        assertFalse(TextManager.getInstance(context).getText(100400).isEmpty());
    }

    @Test
    public void languageSwitchReadsTheOtherBundledDatabase() {
        GOLocaleManager locale = GOLocaleManager.Companion.getInstance(context);
        // Sets language 1 on the locale manager; the next getText must come from that language's
        // texts.
        locale.setLanguage(1);
        assertEquals("Listen to the lineup", TextManager.getInstance(context).getText(503001));
    }

    @Test
    public void firstStartStoresAUserId() {
        // Reads the id from the encrypted goevent preferences with "" as the default, so a missing
        // id fails as length 0 instead of a null.
        String userId = new EncryptedSharedPreferences("goevent", context).getString(PreferenceKeys.gcUserIdKey(), "");
        assertEquals(36, userId.length());
    }
}
