/*
 * Sets the clock to the afternoon of a festival day and stars three shows. Only the two still to
 * come get alarms, each 15 minutes ahead. The first alarm gives a dialog, and its positive button
 * opens the show. After a reboot, only the later alarm is set again. With the activity paused,
 * that alarm posts a system notification instead of a dialog. The delay test also uses alarmTimes.
 */
package com.allevan.android.goevent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Reminders of the starred shows, on a festival day of the bundled lineup (the device's clock set to it). */
@RunWith(RobolectricTestRunner.class)
public class RemindersStartTest {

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
        // Runs after each test, including one that fails, so the clock set in the test does not
        // leak into later tests.
        Host.resetClock();
    }

    @Test
    public void starredShowsAreRemindedBeforeTheyStartAndTheReminderOpensTheShow() throws Exception {
        Host.setClock("2022-06-16 18:00:00");
        MainMobileActivity activity = MainMobileActivityTest.openFromLeftMenu("artists");
        ListView lineup = activity.findViewById(android.R.id.list);
        Lineup.star(lineup, "Sabre Tide");      // Thursday 21:00
        Lineup.star(lineup, "Nordic Wraith");   // Thursday 23:45
        Lineup.star(lineup, "Grave Lanterns");  // played yesterday: nothing to remind
        // 15 minutes before each show (feature_fav_reminder_default_delay)
        assertEquals(List.of("2022-06-16 20:45", "2022-06-16 23:30"), alarmTimes());

        // 20:45 is Sabre Tide's 21:00 start minus the 15-minute default. The activity is in the
        // foreground, so the reminder appears as a dialog.
        assertEquals(1, Host.setClock("2022-06-16 20:45:00"));
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sabre Tide starts in 15 minutes", shadowOf(reminder).getTitle().toString());
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs the work queued by the button so that the show's screen is open before its
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> show = MainMobileActivityTest.openedTexts(activity);
        assertTrue(show.toString(), show.containsAll(List.of("Sabre Tide", "21:00 - 22:30", "Helviti")));

        // the phone restarts: its alarms are gone, and the app sets again the one still to come
        Host.reboot();
        // Sabre Tide's alarm has already fired, so after the reboot only Nordic Wraith's 23:30
        // alarm is set again.
        assertEquals(List.of("2022-06-16 23:30"), alarmTimes());
        // with the app in the background, the reminder is a system notification
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertEquals(1, Host.setClock("2022-06-16 23:30:00"));
        List<Notification> posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Nordic Wraith starts in 15 minutes", shadowOf(posted.get(0)).getContentText().toString());
    }

    /** The device's pending alarms, by their local time. */
    static List<String> alarmTimes() {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Each trigger time is formatted in the default time zone and cut to the minute. For
            // example, a trigger at 20:45:00 appears as its date followed by 20:45.
            times.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(alarm.getTriggerAtMs())));
        }
        // This format sorts as text in time order, so the sorted list matches expectations written
        // in chronological order.
        times.sort(null);
        return times;
    }
}
