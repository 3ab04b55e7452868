/*
 * Starts the main activity after onboarding, with the clock set to a time on a festival day and
 * the battery at 15 percent. It checks that the low-battery prompt appears when the battery isn't
 * charging, that its positive button opens the map list, and that no dialog appears while the
 * battery charges.
 */
package com.allevan.android.goevent.root.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;

import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The low-battery prompt (batterycharging_enabled) on a festival day of the bundled lineup. */
@RunWith(RobolectricTestRunner.class)
public class LowBatteryPromptTest {

    /**
     * The servers start once for the class, while Robolectric still gives each test a new
     * Application.
     */
    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @After
    public void realTime() throws Exception {
        // Runs after every test because each test sets the device clock.
        Host.resetClock();
    }

    @Test
    public void lowBatteryDuringTheFestivalPromptsAndShowsTheChargingStations() throws Exception {
        Host.setClock("2022-06-17 16:00:00");
        // 15 percent and not charging; the second test differs only in the charging flag.
        Host.setBattery(15, false);
        MainMobileActivity activity = MainMobileActivityTest.startAfterOnboarding();

        // The prompt must be the last dialog shown while the activity started; the cast fails if
        // it isn't an AppCompat AlertDialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Low battery", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Show me", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's work on the main looper finish so the started activity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // batterycharging_link: the site's maps (two of them, so their list)
        Intent link = shadowOf(activity).getNextStartedActivity();
        // The started intent names its fragment class in an extra; the map list is expected here
        // because the site has two maps.
        assertEquals("com.allevan.android.goevent.modules.base.maplist.MapListFragment",
                ((Class<?>) link.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS")).getName());
    }

    @Test
    public void aChargingBatteryIsNotPrompted() throws Exception {
        Host.setClock("2022-06-17 16:00:00");
        Host.setBattery(15, true);
        MainMobileActivityTest.startAfterOnboarding();
        // Robolectric clears shown dialogs between tests, so null here means this test showed
        // none.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
