/*
 * Holds the tracks of one quiz round and hands them out in random order without repeats. It
 * records which track is playing and which index was answered, and scores the answer by comparing
 * the two.
 */
package com.allevan.android.goevent.modules.musicquiz.engine;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.musicquiz.QuizTracks;

import java.util.Random;

class QuizRound implements QuizTracks {

	private final GOAudioTrackItem[] tracks;
	private final int trackCount;

	/**
	 * The indices of the right and the answered track.
	 */
	private int[] chosen = new int[] { -1, -1 };
	/**
	 * Bit x set means track x has been played; an int holds indices 0 to 31.
	 */
	private int usedMask = 0;
	private int timeTaken = 0;

	private boolean finished = false;
	private boolean answered = false;

	public QuizRound(GOAudioTrackItem[] tracks) {
		this.tracks = tracks;
		this.trackCount = tracks.length;
	}

	/**
	 * Draws a rank among the unused indices, then walks the mask, stepping past each used index.
	 * Example: with 4 tracks and 0 and 2 used, rank 0 or 1 maps to index 1 or 3.
	 */
	private int pickUnusedIndex(Random random, int trackCount, int usedMask, int usedCount) {
		int index = random.nextInt(trackCount - usedCount);
		for (int x = 0; x < trackCount && index >= x; x++) {
			if ((1 << x & usedMask) != 0) {
				index++;
			}
		}
		return index;
	}

	@Override
	public int getTrackCount() {
		answered = true;
		// Right only when the answered index is the one playing; this call also marks the round
		// answered.
		if (chosen[1] != chosen[0]) {
			return 0;
		} else {
			return 40 + timeTaken * 2;
		}
	}

	@Override
	public GOAudioTrackItem getTrack(int index) {
		if (index < 0 || index >= trackCount) {
			return null;
		} else {
			return tracks[index];
		}
	}

	@Override
	public int[] getTrackOrder() {
		return new int[] { chosen[0], chosen[1] };
	}

	@Override
	public boolean isAnswered() {
		return answered;
	}

	public void submitAnswer(int index, int timeTaken) {
		if (answered) {
			return;
		}
		answered = true;
		chosen[1] = index;
		this.timeTaken = timeTaken;
	}

	public GOAudioTrackItem nextTrack(Random random) {
		if (finished) {
			return null;
		}
		// The track picked last time is marked used before the next pick.
		if (chosen[0] != -1) {
			usedMask |= 1 << chosen[0];
		}
		int used = countBits(usedMask);
		if (used == trackCount) {
			return null;
		}
		chosen[0] = pickUnusedIndex(random, trackCount, usedMask, used);
		return tracks[chosen[0]];
	}

	public boolean isFinished() {
		return finished;
	}

	public void finish() {
		finished = true;
	}

	// Counts the set bits of n.
	public static int countBits(int n) {
		int ones = 0;
		while (n != 0) {
			// Each pass clears the lowest set bit, so 0b1010 takes two passes.
			n = n & (n - 1);
			ones++;
		}
		return ones;
	}
}
