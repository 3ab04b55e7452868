/*
 * Drives the music quiz screen end to end under Robolectric. Each test starts the servers and
 * audio, opens the quiz through the Music page link, and reads the outcome from the score views
 * and from the last tone played through ToneGenerator. One game plays three questions in a fixed
 * order (right, wrong, time-out), so each assertion depends on the score left by the step before
 * it. The helper question() both waits for a round to be ready and names the right band, which the
 * taps then use or avoid.
 */
package com.allevan.android.goevent.modules.musicquiz;

import static com.allevan.android.goevent.modules.base.audio.AudioTests.opened;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.tap;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.tapMusicPageLink;
import static com.allevan.android.goevent.modules.base.audio.AudioTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.ToneGenerator;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The music quiz (quizaudio, config music_quiz_url: a Deezer playlist), opened from the info page "Music": a snippet
 * of a song plays and the player picks its band among four; a right answer scores by the seconds left, a wrong one
 * and a time-out score nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicQuizTest {

    /**
     * Set by each test once the quiz activity is open; question() and score() read views from it,
     * so they can only run after that.
     */
    private GOOneFragmentActivity quiz;

    @Before
    public void startTheDevice() throws Exception {
        Host.startServers();
        Host.startAudio();
    }

    /**
     * Runs after every test, including the one that takes the playlist path down.
     */
    @After
    public void serverUp() {
        Host.serverDown(null);
    }

    @Test
    public void quizScoresARightAnswerAndNeitherAWrongOneNorATimeOut() throws Exception {
        quiz = opened(tapMusicPageLink("internal://feature/quizaudio"), GOOneFragmentActivity.class);
        quiz.findViewById(R.id.quiz_welcome_button).performClick();

        // right: the band whose song plays, answered at once
        tap(quiz.findViewById(R.id.quiz_game), question());
        // Answering straight away leaves the whole snippet time, which the test expects to be
        // worth 100 points.
        assertEquals("100", score());
        assertEquals(ToneGenerator.TONE_PROP_ACK, lastTone());

        // wrong: another band
        quiz.findViewById(R.id.quiz_next).performClick();
        String playing = question();
        // Only the first two slots are checked. The playing band sits in at most one of them, so
        // the other always holds a wrong band to tap.
        for (int slot : new int[] {R.id.artist_1, R.id.artist_2}) {
            TextView name = quiz.findViewById(slot).findViewById(R.id.artist_name);
            if (!name.getText().toString().equals(playing)) {
                tap(quiz.findViewById(slot), name.getText().toString());
                break;
            }
        }
        // The game total must stay at 100, while the round itself shows its own zero.
        assertEquals("100", score());
        assertTrue(texts(quiz).contains("0 points"));
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());

        // time-out: the snippet ends unanswered
        quiz.findViewById(R.id.quiz_next).performClick();
        question();
        // Idling the main looper for 31 seconds lets the snippet's timer run out with no answer
        // given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_next).getVisibility());
        assertEquals("100", score());
        // Three of the game's six questions have been asked by now.
        assertEquals("3/6", ((TextView) quiz.findViewById(R.id.quiz_score_count_questions)).getText().toString());
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
    }

    @Test
    public void quizWithoutItsPlaylistSaysItIsNotAvailable() throws Exception {
        Host.serverDown("/deezer/");
        quiz = opened(tapMusicPageLink("internal://feature/quizaudio"), GOOneFragmentActivity.class);

        // The shown texts are the failure message, so a miss prints what the screen held.
        assertTrue(texts(quiz).toString(), texts(quiz).contains("The quiz is not available"));
    }

    /** Waits for the question's song and its four bands; gives the band whose song plays. */
    private String question() {
        // Polls until the player is playing and the first band slot is visible. It then checks
        // that the current track's band is among the shown texts before returning that band.
        AudioPlaybackManager audio = AudioPlaybackManager.getInstance(RuntimeEnvironment.getApplication());
        Host.waitFor("a question", () -> audio.isPlaying() && quiz.findViewById(R.id.artist_1).getVisibility() == View.VISIBLE);
        GOAudioTrackItem track = audio.getCurrentTrack();
        List<String> bands = texts(quiz);
        assertTrue(bands.toString(), bands.contains(track.getArtist()));
        return track.getArtist();
    }

    private String score() {
        return ((TextView) quiz.findViewById(R.id.quiz_score_total_score)).getText().toString();
    }

    private static int lastTone() {
        // Throws if no tone has been played yet; only the type of the most recent tone is
        // compared.
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        return tones.get(tones.size() - 1).type();
    }
}
