package com.allevan.android.goevent.modules.journey;

import static com.allevan.android.goevent.modules.base.audio.AudioTests.opened;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.tapMusicPageLink;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.waitForPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;
import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The fan journey's page (info page "Music": "Your fan journey"): the stand-in's page of the shows the journey
 * recorded at two stages, whose links play each band's music in the app's player; and its anti-doze alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class FanJourneyRecapTest {

    @Test
    public void journeyPageListsTheShowsSeenAndPlaysTheirMusic() throws Exception {
        // The permission must be granted before the app starts; without it the journey does not
        // run (see FanJourneyTest).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainMobileActivityTest.startAfterOnboarding();
        // These are the same places and times as in FanJourneyTest: Helviti during Sabre Tide,
        // then Pandæmonium at 23:55 during Nordic Wraith.
        FanJourneyTest.stayAt(55.69350, 12.60400);
        Host.setClock("2022-06-16 23:55:00");
        FanJourneyTest.stayAt(55.69220, 12.60320);

        GOOneFragmentActivity journey = opened(tapMusicPageLink("internal://feature/journey"), GOOneFragmentActivity.class);
        WebView page = journey.findViewById(R.id.web_view);
        String html = Host.loadPage(page);
        // Passing the page as the message shows it when the check fails; a band whose show was not
        // attended must be absent.
        assertTrue(html, html.contains("Sabre Tide") && html.contains("Helviti") && html.contains("Nordic Wraith"));
        assertFalse(html, html.contains("Iron Hallows"));

        // Nordic Wraith's demo (SoundCloud), once the shows' music is known
        Host.waitFor("the shows' music", () -> {
            // The link does nothing until the shows' music is known, so the tap is retried until
            // it starts an activity.
            Host.tapLink(page, "internal://journey/4");
            return shadowOf(journey).peekNextStartedActivity() != null;
        });
        opened(journey, GOBlurModalActivity.class);
        waitForPlaying("/files/audio/soundcloud-8102.wav");
    }

    /** Without location the page has no shows and its button asks for location, gone once location is allowed. */
    @Test
    public void withoutLocationThePageAsksForIt() throws Exception {
        MainMobileActivityTest.startAfterOnboarding();
        GOOneFragmentActivity journey = opened(tapMusicPageLink("internal://feature/journey"), GOOneFragmentActivity.class);
        String html = Host.loadPage(journey.findViewById(R.id.web_view));
        assertTrue(html, html.contains("No shows yet."));

        // Without location the page's button is the request for it; after the grant it must be
        // hidden.
        Button allow = journey.findViewById(R.id.web_view_button);
        assertEquals("Allow location to see where you are on the site map.", allow.getText().toString());
        allow.performClick();
        Host.allowPermissions(journey);
        assertEquals(View.GONE, allow.getVisibility());
    }

    /**
     * Twice the loitering time (text 600110: two minutes) after the stages are watched, the anti-doze alarm wakes
     * the job that asks for locations, whose fixes then come to the app; it is set again when the device restarts.
     */
    @Test
    public void antiDozeAlarmKeepsTheLocationsComingAlsoAfterARestart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainMobileActivityTest.startAfterOnboarding();

        // This is five minutes after the 21:40 set in festivalEvening, late enough that the
        // anti-doze job has run.
        Host.setClock("2022-06-16 21:45:00");
        assertTrue(Host.runJobs().contains(FanJourneyAntiDozeService.class));
        FanJourneyTest.stayAt(55.69288, 12.60551);
        // Only broadcasts addressed to LocationUpdateReceiver that carry a LocationResult count;
        // implicit broadcasts have a null component and are skipped.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(intent ->
                intent.getComponent() != null && intent.getComponent().getClassName().equals(LocationUpdateReceiver.class.getName())
                        && LocationResult.hasResult(intent)));

        // After the restart the clock moves ten more minutes, so the alarm must have been set
        // again for its job to run.
        Host.reboot();
        Host.setClock("2022-06-16 21:55:00");
        assertTrue(Host.runJobs().contains(FanJourneyAntiDozeService.class));
    }

    @Before
    public void festivalEvening() throws Exception {
        // Each test gets a new process and a festival-evening clock before the app starts, so no
        // journey state carries over.
        Host.newProcess();
        Host.startServers();
        Host.startAudio();
        Host.setClock("2022-06-16 21:40:00");
    }

    @After
    public void realTime() throws Exception {
        // The clock is put back so this test's time does not reach the next test.
        Host.resetClock();
    }
}
