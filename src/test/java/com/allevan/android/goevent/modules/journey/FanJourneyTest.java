package com.allevan.android.goevent.modules.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

/**
 * The fan journey, on festival days of the bundled lineup: the stages are watched from the start, and a show seen at
 * a stage (the device there for the journey's loitering time while it plays) goes into the journey.
 */
@RunWith(RobolectricTestRunner.class)
public class FanJourneyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsSeenAtTwoStagesAreInTheJourney() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainMobileActivity home = MainMobileActivityTest.startAfterOnboarding();
        assertTrue(new EncryptedSharedPreferences("goevent", context).getBoolean(PreferenceKeys.journeyIsRunningKey(), false));

        // Sabre Tide plays on Helviti (21:00 - 22:30): the phone stays there for three minutes
        stayAt(55.69350, 12.60400);
        assertEquals(Set.of(3), FanJourneyManager.Companion.from(context).fetchAttendedShows());

        // Nordic Wraith on Pandæmonium (23:45 - 00:45)
        Host.setClock("2022-06-16 23:55:00");
        stayAt(55.69220, 12.60320);
        assertEquals(Set.of(3, 4), FanJourneyManager.Companion.from(context).fetchAttendedShows());

        // the journey's log sent by email: attached from the app's own files, read through its provider
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FanJourneyManager.Companion.from(context).addAttachmentAndStartActivity(home, new Intent(Intent.ACTION_SEND_MULTIPLE));
        ArrayList<Uri> logs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content", logs.get(0).getScheme());
        try (InputStream log = context.getContentResolver().openInputStream(logs.get(0))) {
            assertTrue(log.read() != -1);
        }
    }

    @Test
    public void withoutLocationTheJourneyDoesNotRun() {
        MainMobileActivityTest.startAfterOnboarding();
        assertFalse(new EncryptedSharedPreferences("goevent", context).getBoolean(PreferenceKeys.journeyIsRunningKey(), false));
        assertTrue(FanJourneyManager.Companion.from(context).fetchAttendedShows().isEmpty());
    }

    /** The phone's clock is on the festival's second evening before the app starts (a new process for each test). */
    @Before
    public void festivalEvening() throws Exception {
        Host.newProcess();
        Host.setClock("2022-06-16 21:40:00");
    }

    @After
    public void realTime() throws Exception {
        Host.resetClock();
    }

    /** The device at a place for three minutes (the journey counts two), and the geofence jobs it queued run. */
    public static void stayAt(double latitude, double longitude) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Host.runJobs();
    }
}
