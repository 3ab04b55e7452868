/*
 * Plays the radio playlist through the full player and the media notification. Setup starts the
 * servers and the audio host, opens the home after onboarding, and taps the bottom player. It then
 * builds the GOBlurModalActivity that the tap asked for and runs the queued jobs. Host.playing()
 * gives the path of the file now playing, or null once playback is paused or over. The main looper
 * is advanced to reach the end of a show.
 */
package com.allevan.android.goevent.modules.base.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.audio.GOAudioService;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The audio player: the bottom player opens Copenhell Radio (config radio_url, an XML playlist that PodcastsService
 * reads from the stand-in) in the full player, which plays its shows one after the other through GOAudioService.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /**
     * This is set in each setup and stays open under the player, so its bottom player can be
     * checked while the full player shows.
     */
    private MainMobileActivity main;
    private GOBlurModalActivity player;

    @Before
    public void openTheRadio() throws Exception {
        Host.startServers();
        Host.startAudio();
        main = MainMobileActivityTest.startAfterOnboarding();
        // The click goes to the constraintLayout inside the bottom player, not to the bottom
        // player view itself.
        main.findViewById(R.id.bottom_player).findViewById(R.id.constraintLayout).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started intent, so the full player is built from it here.
        player = Robolectric.buildActivity(GOBlurModalActivity.class, full).setup().get();
        // Jobs queued while opening run before any test looks at the player.
        Host.runJobs();
    }

    @Test
    public void bottomPlayerOpensTheRadioWhichPlaysItsShowsInTurn() throws Exception {
        List<String> texts = AudioTests.texts(player);
        assertTrue(texts.toString(), texts.containsAll(List.of("Copenhell Radio live", "Backstage with Iron Hallows", "Ten years on Refshaleøen")));
        // The live entry is first in the list and plays as soon as the player opens.
        assertTrue(Host.playing(), Host.playing().endsWith("/files/audio/live.wav"));
        // drawn in the theme's colours (a colour name the theme lacks draws the text transparent)
        TextView current = (TextView) AudioTests.find(player.getWindow().getDecorView(), "Copenhell Radio live");
        // An alpha of 0 would mean the text is drawn transparent.
        assertNotEquals(0, Color.alpha(current.getCurrentTextColor()));
        List<String> bottom = new ArrayList<>();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_player).getVisibility());
        MainMobileActivityTest.collectTexts(main.findViewById(R.id.bottom_player), bottom);
        assertTrue(bottom.toString(), bottom.containsAll(List.of("Copenhell Radio live", "Copenhell Radio")));

        // a show of the list, then its play button: pause and play again; the playing show's row has the indicator,
        // the paused one its number
        ListView list = player.findViewById(android.R.id.list);
        // Row 0 is playing, so it shows the indicator rather than its number 1.
        assertFalse(rowTexts(list, 0).contains("1"));
        // Position 1 is the second entry, the first show, which plays podcast-1.wav.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle(Duration.ofSeconds(1));
        assertTrue(Host.playing().endsWith("/files/audio/podcast-1.wav"));
        player.findViewById(R.id.audioplayer_current_track_zone_player_button).performClick();
        idle(Duration.ofSeconds(1));
        // After a pause, playing() is null.
        assertNull(Host.playing());
        // The paused row 1 shows its number counted from one, which is 2.
        assertTrue(rowTexts(list, 1).toString(), rowTexts(list, 1).contains("2"));
        player.findViewById(R.id.audioplayer_current_track_zone_player_button).performClick();
        idle(Duration.ofSeconds(1));
        assertTrue(Host.playing().endsWith("/files/audio/podcast-1.wav"));

        // at its end the next show plays, and the media notification says which
        idle(Duration.ofSeconds(45));
        assertTrue(Host.playing(), Host.playing().endsWith("/files/audio/podcast-2.wav"));
        // The notification's title names the third entry, the one now playing.
        assertEquals("Ten years on Refshaleøen", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationStepsThroughTheListAndStaysAtItsEnds() throws Exception {
        // Previous at the first entry keeps live.wav playing, so the list does not wrap.
        Host.tapAudioNotification(GOAudioService.ACTION_PREVIOUS);
        assertTrue(Host.playing().endsWith("/files/audio/live.wav"));
        Host.tapAudioNotification(GOAudioService.ACTION_NEXT);
        Host.tapAudioNotification(GOAudioService.ACTION_NEXT);
        Host.tapAudioNotification(GOAudioService.ACTION_NEXT);
        // From live, three Next taps go to podcast-1, then podcast-2, and the third stays on
        // podcast-2 at the list's end.
        assertTrue(Host.playing().endsWith("/files/audio/podcast-2.wav"));
        // the last show ends: nothing plays, the player shows it stopped
        idle(Duration.ofSeconds(41));
        assertNull(Host.playing());
        // The notification stays after the end and still has a non-empty title.
        assertFalse(notification().extras.getString(Notification.EXTRA_TITLE).isEmpty());
    }

    private static List<String> rowTexts(ListView list, int position) {
        List<String> texts = new ArrayList<>();
        MainMobileActivityTest.collectTexts(list.getAdapter().getView(position, null, list), texts);
        return texts;
    }

    private static Notification notification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // This takes the first notification posted; this class expects the media notification
        // there.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
