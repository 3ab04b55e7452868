package com.allevan.android.goevent.modules.onetrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.EvidonVendor;
import com.allevan.android.goevent.goframework.manager.PelveVikManager;
import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * Consent: the OneTrust categories (none given until the user gives one) and the Evidon vendor list of the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        Host.newProcess();
    }

    @Test
    public void coLocatorSettingIsOfferedOnceTheFunctionalConsentIsGiven() {
        SettingsActivity settings = MainMobileActivityTest.openSettings();
        Preference colocator = settingsList(settings).findPreference("colocator");
        // Before any consent, the preference is hidden and the manager has none.
        assertFalse(colocator.isVisible());
        assertFalse(PelveVikManager.getInstance(context).hasConsent());

        // the user gives the functional consent in OneTrust's preference center
        new OTPublishersHeadlessSDK(context).updatePurposeConsent(OneTrustHelper.Category.Functional.getId(), true);
        // Idling lets the consent change reach the open settings screen before visibility is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(colocator.isVisible());
        assertTrue(PelveVikManager.getInstance(context).hasConsent());
        // Functional consent alone leaves Performance not given.
        assertFalse(OneTrustHelper.INSTANCE.isConsentGiven(OneTrustHelper.Category.Performance, context));
    }

    @Test
    public void vendorsChosenInTheSettingsAreSentAndOnlyTheyMayCollect() throws Exception {
        // Only this test needs the servers, for the vendor post.
        Host.startServers();
        SettingsActivity settings = MainMobileActivityTest.openSettings();
        settingsList(settings).findPreference("vendors").performClick();
        // The vendor screen is built from the intent that the click on "vendors" started.
        GOOneFragmentActivity vendors = Robolectric.buildActivity(GOOneFragmentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = vendors.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // Texts pile up in titles across rows, but the break at the first hit means the switch
        // that gets set is in the row that added "Segment"; only rows already laid out are
        // searched.
        for (int row = 0; row < list.getChildCount(); row++) {
            MainMobileActivityTest.collectTexts(list.getChildAt(row), titles);
            if (titles.contains("Segment")) {
                ((Switch) list.getChildAt(row).findViewById(R.id.evidon_switch)).setChecked(true);
                break;
            }
        }
        vendors.findViewById(R.id.submit_button).performClick();
        // the screen closes once the choice is sent (EvidonFragment waits for the post)
        Host.waitFor("the vendors screen closed", vendors::isFinishing);
        ConsentProvider consent = ConsentProvider.Companion.from(context);
        assertTrue(consent.isVendorActive(EvidonVendor.SEGMENT));
        // Only the vendor switched on is active; QUANTCAST, never switched, stays off.
        assertFalse(consent.isVendorActive(EvidonVendor.QUANTCAST));
        // the choice reaches the consent API (sent in the background)
        String records = "[]";
        // The endpoint is polled every 100 ms for up to ten seconds, until it returns something
        // other than "[]".
        for (long end = System.currentTimeMillis() + 10_000; records.equals("[]") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            try (InputStream in = new URL("http://127.0.0.1:8780/evidon/api/v1").openStream()) {
                records = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The record's consentGiven must be exactly the list that this one switched vendor
        // produces.
        assertTrue(records, records.contains("\"consentGiven\":\"[1440]\""));
    }

    private static PreferenceFragmentCompat settingsList(SettingsActivity settings) {
        // The settings list is the fragment in R.id.settings_list; the cast holds only while that
        // fragment is a PreferenceFragmentCompat.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_list);
    }
}
