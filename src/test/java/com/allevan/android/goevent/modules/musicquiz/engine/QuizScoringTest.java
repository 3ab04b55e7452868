/*
 * Checks QuizRound and MusicQuizManager directly, without the quiz screen. A round of four tracks
 * hands each one out once in random order and scores only the first answer. The manager deals
 * rounds of four different bands and sums their scores. Seeded Random instances make the track
 * each round plays repeatable.
 */
package com.allevan.android.goevent.modules.musicquiz.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.musicquiz.QuizPresenter;
import com.allevan.android.goevent.modules.musicquiz.QuizTracks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/** The music quiz's rules: a round's four bands, its score, and the game's total. */
@RunWith(RobolectricTestRunner.class)
public class QuizScoringTest {

    @Test
    public void rightAnswerScoresFortyAndTwoPerSecondLeftWrongAnswerAndTimeOutNothing() {
        QuizRound right = round();
        int playing = indexOf(right, right.nextTrack(new Random(1)));
        // Answered with 12 seconds left: 40 + 2 x 12 = 64.
        right.submitAnswer(playing, 12);
        right.submitAnswer(playing == 0 ? 1 : 0, 30);   // a second answer counts for nothing
        assertEquals(64, right.getTrackCount());

        QuizRound wrong = round();
        int other = indexOf(wrong, wrong.nextTrack(new Random(2))) == 0 ? 1 : 0;
        wrong.submitAnswer(other, 30);
        assertEquals(0, wrong.getTrackCount());

        QuizRound timeOut = round();
        timeOut.nextTrack(new Random(3));
        // An index of -1 with no time left stands for the time-out.
        timeOut.submitAnswer(-1, 0);
        assertEquals(0, timeOut.getTrackCount());
    }

    @Test
    public void aRoundPlaysEachOfItsBandsOnceThenNoMore() {
        QuizRound round = round();
        Random random = new Random(4);
        Set<GOAudioTrackItem> played = new HashSet<>();
        // Four draws must give four different tracks, since HashSet.add returns false on a repeat;
        // the fifth draw then finds the round exhausted.
        for (int i = 0; i < 4; i++) {
            assertTrue(played.add(round.nextTrack(random)));
        }
        assertNull(round.nextTrack(random));
    }

    @Test
    public void gameDealsFourBandsARoundAndAddsUpTheScores() throws Exception {
        ArrayList<GOAudioTrackItem> tracks = new ArrayList<>();
        // Six tracks but only five bands, since two tracks share band A. A round that drew both of
        // them would fail the four-band check.
        for (String band : new String[] {"A", "A", "B", "C", "D", "E"}) {
            tracks.add(track(band + tracks.size(), band));
        }
        // The callback does nothing; it is set before the first start.
        MusicQuizManager game = new MusicQuizManager(RuntimeEnvironment.getApplication(), tracks, 1);
        game.setCallback(new QuizPresenter() {
            public void start() { }
            public void stop() { }
            public void setTracks(QuizTracks tracks) { }
            public void selectAnswer(int questionIndex) { }
            public void nextQuestion() { }
        });
        for (int question = 0; question < 2; question++) {
            game.start(4);
            QuizTracks round = game.getCurrentRound();
            Set<String> bands = new HashSet<>();
            for (int i = 0; i < 4; i++) {
                bands.add(round.getTrack(i).getArtist());
            }
            assertEquals(4, bands.size());
            // Scores the first track of the round's order with 30 seconds left. The total of 200
            // is two rounds of 40 + 2 x 30, so the test expects that first entry to be the playing
            // track.
            game.startRound(round.getTrackOrder()[0], 30);
        }
        assertEquals(200, game.getScore());
    }

    private static QuizRound round() {
        return new QuizRound(new GOAudioTrackItem[] {track("1", "A"), track("2", "B"), track("3", "C"), track("4", "D")});
    }

    private static int indexOf(QuizRound round, GOAudioTrackItem track) {
        for (int i = 0; i < 4; i++) {
            // Compares by identity, so a track from nextTrack is found only if it is the same
            // object the round holds.
            if (round.getTrack(i) == track) {
                return i;
            }
        }
        // Returns -1 if the track is none of the four.
        return -1;
    }

    private static GOAudioTrackItem track(String id, String band) {
        // Each track gets its own playlist URL built from its id, along with a band name and a
        // song title.
        GOAudioTrackItem track = new GOAudioTrackItem(AudioType.AudioTypeDeezerPlaylist, "https://www.deezer.com/playlist/" + id);
        track.setArtist(band);
        track.setTrackName("Song " + id);
        return track;
    }
}
