/*
 * Plays a short acknowledge or negative system tone on the music stream, at volume 80, for a quiz
 * answer, then frees the generator after the tone.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the short sound that answers a quiz choice.
 */
public final class QuizFeedback {

	public enum FeedbackType {
		/** A right answer. */
		QuizOK(ToneGenerator.TONE_PROP_ACK),
		/** A wrong answer. */
		QuizKO(ToneGenerator.TONE_PROP_NACK);

		private final int tone;

		FeedbackType(int tone) {
			this.tone = tone;
		}
	}

	private static final int DURATION_MS = 300;

	private QuizFeedback() {
	}

	public static void playFeedback(Context context, FeedbackType type) {
		final ToneGenerator generator;
		try {
			// The constructor can throw when the audio system refuses a generator, and the
			// feedback is then skipped without error.
			generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		} catch (RuntimeException e) {
			return; // no audio output available
		}
		generator.startTone(type.tone, DURATION_MS);
		// Release is posted on the main looper 100 ms after the 300 ms tone, at 400 ms, so the
		// tone finishes before the generator's resources are freed.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				generator.release();
			}
		}, DURATION_MS + 100);
	}
}
