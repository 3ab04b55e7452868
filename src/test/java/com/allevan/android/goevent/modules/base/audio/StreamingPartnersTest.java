/*
 * Reaches each streaming service's player the way a user does, then checks the player's track
 * titles and waits for the right preview to play. The ways in are the left menu's playlist, the
 * action rows of a band's page and the play button of a Discover cell. Before each test the
 * servers and audio start. AudioTests.opened builds the player from the intent the tap recorded
 * and runs its queued fetch, and waitForPlaying polls Host.playing() for a source suffix. One test
 * takes a server path down to see the error screen.
 */
package com.allevan.android.goevent.modules.base.audio;

import static com.allevan.android.goevent.modules.base.audio.AudioTests.opened;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.tap;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.texts;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.waitForPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivityTest;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The streaming services' players, reached from the left menu's playlist, the bands' pages and Discover: each fetches
 * its tracks from the service's API (the stand-in server) and plays their previews.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingPartnersTest {

    @Before
    public void startTheDevice() throws Exception {
        Host.startServers();
        Host.startAudio();
    }

    @After
    public void serverUp() {
        Host.serverDown(null);
    }

    @Test
    public void leftMenuPlaylistPlaysTheSoundCloudSet() throws Exception {
        // Opening the playlist from the left menu records the player's intent; opened builds that
        // player and fetches its tracks.
        GOBlurModalActivity player = opened(MainMobileActivityTest.openFromLeftMenu("playlist"), GOBlurModalActivity.class);

        List<String> texts = texts(player);
        assertTrue(texts.toString(), texts.containsAll(List.of("Hallowed Steel (live at Copenhell)", "Midnight Fjord (demo)", "Harbour Lights (acoustic)")));
        // Polls until the played source ends with this suffix, since playback starts after the
        // fetch.
        waitForPlaying("/files/audio/soundcloud-8101.wav");
    }

    @Test
    public void bandPageListensOnDeezerAndTidalAndSaysSpotifyIsMissing() throws Exception {
        MainMobileActivity main = bandPage("Iron Hallows");

        // The tap climbs from the matching text to its first clickable ancestor, which starts the
        // player.
        tap(main.findViewById(R.id.fragment), "Top tracks on Deezer");
        GOBlurModalActivity deezer = opened(main, GOBlurModalActivity.class);
        // Each service lists the band's tracks from its own response; the check is only that both
        // titles appear.
        assertTrue(texts(deezer).containsAll(List.of("Hallowed Steel", "Twin Fire")));
        waitForPlaying("/files/audio/deezer-7001.wav");

        tap(main.findViewById(R.id.fragment), "Listen on TIDAL");
        GOBlurModalActivity tidal = opened(main, GOBlurModalActivity.class);
        assertTrue(texts(tidal).containsAll(List.of("Hallowed Steel", "Twin Fire")));
        waitForPlaying("/files/audio/tidal-2101.wav");

        tap(main.findViewById(R.id.fragment), "Top tracks on Spotify");
        GOBlurModalActivity spotify = opened(main, GOBlurModalActivity.class);
        // This service has no player here: the screen that opens shows only the not-installed
        // message.
        assertTrue(texts(spotify).toString(), texts(spotify).contains("Spotify is not installed"));
    }

    @Test
    public void bandPageListensOnQobuzWhoseSampleEndInvitesToQobuzAndOnAppleMusic() throws Exception {
        MainMobileActivity main = bandPage("Sabre Tide");

        tap(main.findViewById(R.id.fragment), "Album on Qobuz");
        GOBlurModalActivity qobuz = opened(main, GOBlurModalActivity.class);
        assertTrue(texts(qobuz).containsAll(List.of("Big Hair Anthem", "Harbour Lights")));
        waitForPlaying("/files/audio/qobuz-3101.wav");
        // Thirty-one simulated seconds run the first sample to its end. The next track plays, and
        // the main screen shows its streaming popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitForPlaying("/files/audio/qobuz-3102.wav");
        assertEquals(View.VISIBLE, main.findViewById(R.id.streaming_popup_text).getVisibility());
        // texts(main) also reads rows of lists not laid out, so the popup's prompt is found
        // wherever it sits.
        assertTrue(texts(main).contains("Listen to the lineup"));

        tap(main.findViewById(R.id.fragment), "Album on Apple Music");
        GOBlurModalActivity apple = opened(main, GOBlurModalActivity.class);
        assertTrue(texts(apple).containsAll(List.of("Big Hair Anthem", "Harbour Lights")));
        waitForPlaying("/files/audio/apple-4101.wav");
    }

    @Test
    public void discoverPlayButtonPlaysTheBandsDeezerPreviews() throws Exception {
        MainMobileActivity main = MainMobileActivityTest.startAfterOnboarding();
        View cell = AudioTests.find(main.findViewById(R.id.fragment), "Iron Hallows");
        // Climbs from the band's text to the RecyclerView's direct child, the whole cell, because
        // the play button is looked up only inside that cell.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.player_button).performClick();
        AudioTests.idle();
        // The tap queues the fetch of the band's previews; running the jobs performs it before the
        // wait.
        Host.runJobs();
        waitForPlaying("/files/audio/deezer-7001.wav");
    }

    @Test
    public void playlistThatCannotBeReachedSaysSo() throws Exception {
        // Takes down the server paths under this prefix, so the playlist fetch fails and the
        // player shows its error texts.
        Host.serverDown("/soundcloud/");
        GOBlurModalActivity player = opened(MainMobileActivityTest.openFromLeftMenu("playlist"), GOBlurModalActivity.class);

        assertTrue(texts(player).containsAll(List.of("The music can't be played", "Check your connection and try again.")));
    }

    /** The page of a band, opened from the left menu's lineup. */
    private static MainMobileActivity bandPage(String band) {
        MainMobileActivity main = MainMobileActivityTest.openFromLeftMenu("artists");
        AudioTests.tapRow(main.findViewById(android.R.id.list), band);
        // Five simulated seconds let the band's page load before the test looks for its action
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return main;
    }
}
