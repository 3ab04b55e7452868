/*
 * Sets the clock ahead of two shows, stars both and checks their alarms sit 15 minutes before each
 * start. It then chooses each delay in the settings and checks the alarms move: an hour before, at
 * the start, then gone. Last, it sends the alarm captured before the changes and checks that no
 * reminder dialog appears.
 */
package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.os.Looper;
import android.widget.ListView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/** The reminder time comes from the delay chosen in the settings (feature_fav_reminder_delays). */
@RunWith(RobolectricTestRunner.class)
public class ReminderDelayStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Before
    public void charged() {
        Host.setBattery(80, false);
    }

    @After
    public void realTime() throws Exception {
        // Runs after each test, including one that fails, so the clock set by the test does not
        // carry into later tests.
        Host.resetClock();
    }

    @Test
    public void theRemindersMoveWithTheDelayChosenInTheSettings() throws Exception {
        Host.setClock("2022-06-16 18:00:00");
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        ListView lineup = activity.findViewById(android.R.id.list);
        Lineup.star(lineup, "Sabre Tide");      // Thursday 21:00
        Lineup.star(lineup, "Nordic Wraith");   // Thursday 23:45
        assertEquals(List.of("2022-06-16 20:45", "2022-06-16 23:30"), RemindersStartTest.alarmTimes());

        // delays 0, 15 min, 30 min, 1 hour, then "No reminder"
        chooseDelay(3);
        // Index 3 is one hour: 21:00 − 60 min = 20:00, and 23:45 − 60 min = 22:45.
        assertEquals(List.of("2022-06-16 20:00", "2022-06-16 22:45"), RemindersStartTest.alarmTimes());
        // The next scheduled alarm is Sabre Tide's at 20:00. Its PendingIntent is kept so it can
        // be sent after reminders are switched off.
        PendingIntent sabreTide = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .getNextScheduledAlarm().operation;
        chooseDelay(0);
        assertEquals(List.of("2022-06-16 21:00", "2022-06-16 23:45"), RemindersStartTest.alarmTimes());
        chooseDelay(4);
        assertEquals(List.of(), RemindersStartTest.alarmTimes());
        // Sabre Tide's alarm, which Android had already taken to deliver: no reminder though push notifications are on
        assertEquals(0, Host.setClock("2022-06-16 20:00:00"));
        // Sending the kept intent by hand means the check below holds only if the receiver
        // consults the current delay setting when the alarm arrives.
        sabreTide.send();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        // The assertion message is the title of any dialog that did appear, so a failure names the
        // reminder shown.
        assertNull(reminder == null ? null : shadowOf(reminder).getTitle().toString(), reminder);
    }

    /**
     * Opens the settings, finds the reminder_delay list preference and passes the index as a
     * string to its change listener, as choosing that entry would. idle() lets the resulting
     * rescheduling run.
     */
    private static void chooseDelay(int index) {
        SettingsActivity settings = MainMobileActivityTest.openSettings();
        ListPreference delay = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_list))
                .findPreference("reminder_delay");
        delay.callChangeListener(String.valueOf(index));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
