/*
 * Runs a music quiz over a shared pool of tracks. start() draws a round of tracks with distinct
 * artists from the pool and plays one. Player state and progress events then move playback on to
 * further tracks and report elapsed seconds to the presenter, and startRound() scores the
 * submitted answer. Tracks move from the pool to the played list as they are drawn, and go back to
 * the pool in reset() or when the pool runs short. setCallback() must be called before events
 * arrive, since the event handlers call the presenter.
 */
package com.allevan.android.goevent.modules.musicquiz.engine;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager;
import com.allevan.android.goevent.modules.base.audio.player.PlayerState2;
import com.allevan.android.goevent.modules.musicquiz.QuizPresenter;
import com.allevan.android.goevent.modules.musicquiz.QuizTracks;

import java.util.ArrayList;
import java.util.Random;

public class MusicQuizManager {
	private AudioPlaybackManager playerService;

	private final ArrayList<GOAudioTrackItem> tracks;
	private ArrayList<GOAudioTrackItem> playedTracks = new ArrayList<GOAudioTrackItem>();
	/**
	 * Holds artist names, not track ids: each drawn track's artist is recorded so that a round
	 * never repeats an artist.
	 */
	private ArrayList<String> playedTrackIds = new ArrayList<String>();

	private int score = 0;
	private Random random = new Random();

	private QuizPresenter callback;
	private QuizRound currentRound;
	/**
	 * Set by stop() and cleared by resume(); while it is set, a status-0 event does not reach the
	 * presenter.
	 */
	private boolean stopped = false;
	private boolean buffering = false;
	private int playerId;

	public MusicQuizManager(Context context, ArrayList<GOAudioTrackItem> tracks, int playerId) {
		this.tracks = tracks;
		this.playerService = AudioPlaybackManager.getInstance(context);
		this.playerId = playerId;
	}

	/**
	 * Draws a random track whose artist is not yet in playedTrackIds and moves it from the pool to
	 * the played list. It throws once every remaining artist has been used, which can happen even
	 * while the pool still holds tracks.
	 */
	private GOAudioTrackItem takeUnplayedTrack(ArrayList<GOAudioTrackItem> tracks, ArrayList<GOAudioTrackItem> playedTracks, ArrayList<String> playedTrackIds)
			throws Exception {
		
		// Filter the full set of artists to a subset which
		// don't have any of their music tracks played yet.
		ArrayList<GOAudioTrackItem> unplayed = new ArrayList<GOAudioTrackItem>();
		for (GOAudioTrackItem item : tracks) {
			if (!playedTrackIds.contains(item.getArtist())) {
				unplayed.add(item);
			}
		}

		// Now, choose one of the unplayed tracks at random
		if (unplayed.size() > 0) {
			GOAudioTrackItem nextTrack = unplayed.get(random.nextInt(unplayed.size()));
			tracks.remove(nextTrack);
			playedTracks.add(nextTrack);
			playedTrackIds.add(nextTrack.getArtist());
			return nextTrack;
		} else {
			throw new Exception("No more tracks available");
		}
	}

	private void startNextTrack() {
		if (currentRound != null) {
			GOAudioTrackItem track = currentRound.nextTrack(random);
			if (track != null) {
				playTrack(track);
				return;
			}
		}
		// Reached when there is no round, the round is finished, or all of its tracks have been
		// used.
		callback.nextQuestion();
	}

	private void reportProgress(int progress) {
		callback.selectAnswer(progress);
	}

	private void finishRound() {
		if (currentRound != null) {
			if (!currentRound.isFinished()) {
				currentRound.finish();
				callback.setTracks(currentRound);
			}
		}
	}

	/**
	 * Scores the current round at most once: the answer index and elapsed seconds are stored and
	 * playback stops. getTrackCount() then adds 40 plus twice the seconds for a right answer (10
	 * seconds gives 60), or 0 for a wrong one. Needs a round created by start().
	 */
	public synchronized QuizTracks startRound(int answerIndex, int progress) {
		QuizRound round = currentRound;
		if (!round.isAnswered()) {
			round.submitAnswer(answerIndex, progress);
			stopProgressUpdates();
			score += round.getTrackCount();
			callback.start();
		}
		return round;
	}

	public QuizTracks getCurrentRound() {
		return currentRound;
	}

	public int getScore() {
		return score;
	}

	public void start(int trackCount) throws Exception {
		// Example: for 4 tracks, a pool under 8 gets the played tracks back, so it is refilled
		// before it gets too small to draw from.
		if (tracks.size() < trackCount * 2) {
			// a few songs from the previous round can be played again
			tracks.addAll(playedTracks);
			playedTracks.clear();
		}
		if (tracks.size() < trackCount) {
			throw new Exception("Too few tracks");
		}
		// Artists only have to be distinct within one round, so the list restarts here.
		playedTrackIds.clear();
		GOAudioTrackItem[] items = new GOAudioTrackItem[trackCount];
		for (int x = 0; x < trackCount; x++) {
			items[x] = takeUnplayedTrack(tracks, playedTracks, playedTrackIds);
		}
		currentRound = new QuizRound(items);
		playTrack(currentRound.nextTrack(random));
	}


	public boolean isPlaying() {
		return (playerService.getCurrentTrack() != null && playerService.getCurrentTrack().getSessionId() == playerId);
	}

	public void onPlayerStateChanged(PlayerState2 state) {
		// Events from other player sessions are ignored. Status 3 moves on to the next track, and
		// status 1 finishes the round once.
		if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED".equals(state.getAction()) && playerId == state.getSessionId()) {
			switch (state.getStatus()) {
				case 1:
					buffering = false;
					finishRound();
					break;
				case 0:
					// A status-0 event is not reported while buffering or after stop().
					if (!stopped) {
						if (currentRound != null && !buffering) {
							callback.stop();
						}
					}
					break;
				case 3:
					buffering = true;
					startNextTrack();
					break;
			}
		} else if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS".equals(state.getAction()) && playerId == state.getSessionId()) {
			int position = state.getArguments().getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0);
			if (position != 0) {
				// Position is in milliseconds, so 12500 gives 12 seconds; from 30 seconds on,
				// playback stops and the presenter is told to stop.
				int time = position / 1000;
				if (time >= 30) {
					stopProgressUpdates();
					callback.stop();
				} else {
					reportProgress(time);
				}
			}
		}
	}

	public void stop() {
		stopped = true;
		playerService.pausePlayback();
	}

	public void bind(FragmentActivity activity) {
		playerService.closePlayer(activity);
	}

	public synchronized void reset() {
		// playedTrackIds is left as it is, because start() clears it.
		tracks.addAll(playedTracks);
		playedTracks.clear();
		currentRound = null;
		score = 0;
	}

	public void resume() {
		// Skips the player ahead and lets status-0 events reach the presenter again.
		playerService.skipToNext();
		stopped = false;
	}

	public void setCallback(QuizPresenter presenter) {
		this.callback = presenter;
	}

	public void stopProgressUpdates() {
		playerService.stopPlayback();
	}

	public void notifyScoreChanged() {
		callback.start();
	}

	public void playTrack(GOAudioTrackItem track) {
		playerService.playTrackWithOptions(track, null, true);
	}
}
