/*
 * Runs a six-question audio quiz screen: the player hears a track and taps one of four artist
 * slots before a 30-second countdown runs out. Data comes through the parent audio fragment's sync
 * callbacks. onLoadingChanged shows the loading screen, and onNewItemsChanged turns the fetched
 * items into a MusicQuizManager, moves to the welcome screen and forwards player-state changes to
 * that engine. The fragment registers itself with the engine as its QuizPresenter, so start,
 * selectAnswer, setTracks and stop update the score, countdown and round view. Every visual change
 * goes through showState, which stores the integer state in mState and then toggles the views for
 * it; answer taps and the next and replay buttons move between states. mViews exists only between
 * onCreateView and onDestroyView, while mEngine lives until onDestroy.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;
import com.allevan.android.goevent.gcframework.util.QuizFeedback;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.audio.AudioUtils;
import com.allevan.android.goevent.goframework.audio.GOAudioFragment;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.audio.player.PlayerState;
import com.allevan.android.goevent.modules.base.audio.player.PlayerStateLiveData;
import com.allevan.android.goevent.modules.musicquiz.engine.MusicQuizManager;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements QuizPresenter, so the engine registered through setCallback can push round data,
 * countdown ticks and score refreshes into this view.
 */
public class MusicQuizFragment extends GOAudioFragment implements GCDetachableResultReceiver.ResultListener, QuizPresenter {
	private static final String TAG = MusicQuizFragment.class.getName();

	/**
	 * Slot indexes into the four per-artist view arrays. In the answer check, A and B also index
	 * the two entries of a round's track order.
	 */
	private static final int A = 0;
	private static final int B = 1;
	private static final int C = 2;
	private static final int D = 3;
	/**
	 * Number of answer choices per question; it sizes every slot array and is passed to the engine
	 * each time a round is requested.
	 */
	private static final int NUM_TRACKS = 4;

	/**
	 * Screen states held in mState. showState maps each one to a view layout, and the lifecycle
	 * and button handlers compare against them. STATE_NONE is the value before any sync callback
	 * arrives.
	 */
	private static final int STATE_NONE = -1;
	private static final int STATE_LOADING = 0;
	private static final int STATE_WELCOME = 1;
	private static final int STATE_STARTED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_WRONG = 4;
	private static final int STATE_RIGHT = 5;
	private static final int STATE_NEXT = 6;
	private static final int STATE_READY = 7;
	private static final int STATE_FINISHED = 8;

	/**
	 * Seconds allowed to answer a question
	 */
	private static final int MAX_TIMEOUT = 30;

	/**
	 * Number of questions per game
	 */
	private static final int TOTAL_QUESTIONS = 6;

	/**
	 * Created in onNewItemsChanged once items arrive during loading, and set back to null in
	 * onDestroy. Until then it is null, which is why the lifecycle methods check it.
	 */
	private MusicQuizManager mEngine;
	/**
	 * Built lazily from the URL argument by getQuiz. It stays null when StreamingSource.create
	 * returns null, and onCreateView then shows the error screen.
	 */
	private StreamingSource mQuiz;
	/**
	 * Current screen state. It is kept across view recreation, so onCreateView can redraw the same
	 * screen.
	 */
	private int mState = STATE_NONE;
	/**
	 * Set by onPause while an engine exists and cleared at the end of onResume. This lets onResume
	 * tell a return from pause apart from other resumes.
	 */
	private boolean mPaused = false;
	private Vibrator mVibrator;

	private ViewHolder mViews;
	/**
	 * Seconds remaining for the current question; it is handed to the engine when a slot is
	 * tapped. setTracks resets it to MAX_TIMEOUT and stop forces it to 0.
	 */
	private int mSecondsLeft = MAX_TIMEOUT;
	/**
	 * Zero-based index of the current question. The counter shows it plus one, and the next button
	 * ends the game once it reaches TOTAL_QUESTIONS.
	 */
	private int mQuestionIndex = 0;
	private Drawable mDefaultCover;
	/**
	 * Created in onCreate. It is observed only after the engine exists, and each non-null player
	 * state is relayed to the engine.
	 */
	private PlayerStateLiveData mPlayerState;

	/**
	 * Holds every view reference for one inflated layout, with the arrays indexed by the slot
	 * constants A to D. It is rebuilt in each onCreateView and dropped in onDestroyView.
	 */
	private class ViewHolder {
		public FrameLayout rootView;
		public View quizGameView;
		public View gameScoreView;
		public TextView topText;
		public TextView titleText;
		public TextView bottomText;

		public FrameLayout startLayout;
		public FrameLayout scoreLayout;
		public ViewGroup[] artistLayouts = new ViewGroup[NUM_TRACKS];
		public ImageView[] coverImages = new ImageView[NUM_TRACKS];
		public ImageView[] responseImages = new ImageView[NUM_TRACKS];
		public TextView[] nameViews = new TextView[NUM_TRACKS];

		public Button nextButton;
		public ProgressBar progressBar;
		public CountDownProgressView countdownView;
		public StatefulView stateView;

		public TextView totalScoreText;
		public TextView questionCountText;
		public TextView currentQuestionText;
	}

	/**
	 * Animations built by initAnimations on each view creation and shared by all four slots, so
	 * starting one on a slot uses the same instance as the other slots.
	 */
	private class AnimationSet {
		private Animation bottomTextSlide;
		private Animation topTextSlide;
		private Animation zoomInAnimation;
		private Animation zoomOutAnimation;
		private Animation slideUpAnimation;
		private Animation fadeInAnimation;
		private Animation inAnimation;
		private Animation outAnimation;
	};

	private AnimationSet mAnimations = new AnimationSet();

	/**
	 * Lets a host learn when a game becomes active (the welcome button starts one) and when it
	 * stops being active (the view is destroyed).
	 */
	public interface Callback {

		void onActiveChanged(boolean active);

	}

	private Callback mCallback;

	/**
	 * Wires one answer slot. It finds the slot's container by layout id, gives the cover a
	 * state-list background and attaches an AnswerClickListener holding the slot index. It then
	 * stores the cover, name and response views at that same index in the ViewHolder arrays.
	 */
	private void bindArtistSlot(int artist, int layout) {
		mViews.artistLayouts[artist] = (ViewGroup) mViews.rootView.findViewById(layout);

		ImageView image = (ImageView) mViews.artistLayouts[artist].findViewById(R.id.artist_image);
		ViewUtils.setBackgroundDrawable(image, GoImageManager.obtain(getContext()).getStateDrawable("quizaudio_cover_background_normal", "quizaudio_cover_background_alt"));

		mViews.artistLayouts[artist].setOnClickListener(new AnswerClickListener(artist));
		mViews.coverImages[artist] = image;
		mViews.nameViews[artist] = (TextView) mViews.artistLayouts[artist].findViewById(R.id.artist_name);
		mViews.responseImages[artist] = (ImageView) mViews.artistLayouts[artist].findViewById(R.id.artist_response);
	}

	/**
	 * Replaces both the game view and the score view with the stateful error view on the general
	 * background. It is skipped when the fragment is detached. mState is left unchanged, so the
	 * next showState call hides the error view again.
	 */
	private void showErrorState() {
		if (getActivity() != null) {
			mViews.rootView.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("application_general_background"));
			mViews.stateView.setState(668);
			mViews.stateView.setVisibility(View.VISIBLE);
			mViews.quizGameView.setVisibility(View.GONE);
			mViews.gameScoreView.setVisibility(View.GONE);
		}
	}

	private ImageView mLogoImage;
	private ImageView mBackgroundImage;

	/**
	 * Update the UI, depending on the current state.
	 * 
	 * @param state
	 *            State to display.
	 * @param round
	 *            QuizTracks object
	 */
	private void showState(int state, QuizTracks round) {
		// The state is recorded even when no view exists, so a later onCreateView can redraw it.
		mState = state;

		if (mViews != null) {

			// Any state change clears a visible error view and restores the background that
			// matches the new state.
			if (mViews.stateView.getVisibility() == View.VISIBLE) {
				mViews.stateView.setVisibility(View.GONE);
				updateBackground();
			}

			switch (state) {
				// Loading: the welcome panel shows a spinner in place of the start button, and the
				// answer slots and score footer are hidden.
				case STATE_NONE:
				case STATE_LOADING:
					mLogoImage.setVisibility(View.VISIBLE);
					mBackgroundImage.setVisibility(View.VISIBLE);

					mViews.quizGameView.setVisibility(View.VISIBLE);
					mViews.gameScoreView.setVisibility(View.GONE);

					mViews.countdownView.setVisibility(View.GONE);
					mViews.nextButton.setVisibility(View.GONE);
					mViews.startLayout.setVisibility(View.VISIBLE);
					mViews.startLayout.findViewById(R.id.quiz_welcome_button).setVisibility(View.GONE);
					mViews.startLayout.findViewById(R.id.quiz_welcome_progress).setVisibility(View.VISIBLE);
					mViews.progressBar.setVisibility(View.GONE);
					mViews.titleText.setVisibility(View.VISIBLE);
					mViews.topText.setVisibility(View.VISIBLE);
					mViews.bottomText.setVisibility(View.VISIBLE);

					for (int i = A; i < NUM_TRACKS; i++) {
						mViews.artistLayouts[i].setVisibility(View.GONE);
					}
					mViews.scoreLayout.setVisibility(View.GONE);
					break;
				case STATE_WELCOME:
					mLogoImage.setVisibility(View.VISIBLE);
					mBackgroundImage.setVisibility(View.VISIBLE);

					mViews.quizGameView.setVisibility(View.VISIBLE);
					mViews.gameScoreView.setVisibility(View.GONE);

					mViews.countdownView.setVisibility(View.GONE);
					mViews.nextButton.setVisibility(View.GONE);
					mViews.startLayout.setVisibility(View.VISIBLE);
					mViews.startLayout.findViewById(R.id.quiz_welcome_button).setVisibility(View.VISIBLE);
					mViews.startLayout.findViewById(R.id.quiz_welcome_progress).setVisibility(View.GONE);
					mViews.progressBar.setVisibility(View.GONE);
					mViews.titleText.setVisibility(View.VISIBLE);
					mViews.titleText.clearAnimation();
					mViews.topText.setVisibility(View.VISIBLE);
					mViews.topText.clearAnimation();
					mViews.bottomText.setVisibility(View.VISIBLE);
					mViews.bottomText.clearAnimation();

					for (int i = A; i < NUM_TRACKS; i++) {
						mViews.artistLayouts[i].setVisibility(View.GONE);
					}
					// Welcome resets the shown score to 0 and shows the counter for the question
					// about to start. For example, after restartGame sets the index to 0 the
					// counter reads 1/6.
					mViews.totalScoreText.setText(String.valueOf(0));
					updateQuestionCounter(mQuestionIndex + 1);
					mViews.scoreLayout.setVisibility(View.GONE);
					mViews.currentQuestionText.setVisibility(View.INVISIBLE);
					break;
				case STATE_STARTED:
					mLogoImage.setVisibility(View.VISIBLE);
					mBackgroundImage.setVisibility(View.VISIBLE);

					mViews.quizGameView.setVisibility(View.VISIBLE);
					mViews.gameScoreView.setVisibility(View.GONE);

					// Starting slides the intro texts off with fill-after animations, then hides
					// them while the progress bar waits for the engine's first setTracks.
					mViews.bottomText.startAnimation(mAnimations.bottomTextSlide);

					mViews.titleText.startAnimation(mAnimations.topTextSlide);
					mViews.topText.startAnimation(mAnimations.topTextSlide);

					mViews.countdownView.setVisibility(View.GONE);
					mViews.nextButton.setVisibility(View.GONE);
					mViews.startLayout.setVisibility(View.GONE);
					mViews.progressBar.setVisibility(View.VISIBLE);
					mViews.titleText.setVisibility(View.GONE);
					mViews.topText.setVisibility(View.GONE);
					mViews.bottomText.setVisibility(View.GONE);

					for (int i = A; i < NUM_TRACKS; i++) {
						mViews.artistLayouts[i].setVisibility(View.GONE);
					}
					mViews.scoreLayout.setVisibility(View.GONE);
					break;
				// Playing: the countdown and footer appear, and each slot gets the round's cover
				// and artist name and becomes tappable again with its marker hidden.
				case STATE_PLAYING:
					mLogoImage.setVisibility(View.GONE);
					mBackgroundImage.setVisibility(View.GONE);

					mViews.quizGameView.setVisibility(View.VISIBLE);
					mViews.gameScoreView.setVisibility(View.GONE);

					mViews.countdownView.setVisibility(View.VISIBLE);
					mViews.nextButton.setVisibility(View.GONE);
					mViews.startLayout.setVisibility(View.GONE);
					mViews.progressBar.setVisibility(View.GONE);
					mViews.titleText.setVisibility(View.GONE);
					mViews.topText.setVisibility(View.GONE);
					mViews.bottomText.setVisibility(View.GONE);

					for (int i = A; i < NUM_TRACKS; i++) {
						// round is null when this is reached through changeState, so the slots
						// then keep the cover and name they last showed.
						if (round != null) {
							loadCover(mViews.coverImages[i], round.getTrack(i).getCover());
							mViews.nameViews[i].setText(round.getTrack(i).getArtist());
						}

						// Clearing first restarts the entry animation on each new round, instead
						// of leaving the previous finished animation attached.
						mViews.artistLayouts[i].clearAnimation();
						mViews.artistLayouts[i].startAnimation(mAnimations.inAnimation);
						mViews.artistLayouts[i].setVisibility(View.VISIBLE);
						mViews.artistLayouts[i].setClickable(true);
						mViews.responseImages[i].setVisibility(View.GONE);
					}

					mViews.scoreLayout.setVisibility(View.VISIBLE);
					updateQuestionCounter(mQuestionIndex + 1);
					break;
				// Wrong answer or timeout: slots are locked and the next button appears. The slot
				// at track-order index 0 gets the good marker, or its timeout variant when index 1
				// is -1. The slot at index 1 zooms in with the bad marker, and every other slot
				// zooms out.
				case STATE_WRONG:
					mViews.quizGameView.setVisibility(View.VISIBLE);
					mViews.gameScoreView.setVisibility(View.GONE);

					mViews.countdownView.setVisibility(View.VISIBLE);
					mViews.nextButton.setVisibility(View.VISIBLE);
					mViews.startLayout.setVisibility(View.GONE);
					mViews.progressBar.setVisibility(View.GONE);
					mViews.titleText.setVisibility(View.GONE);
					mViews.topText.setVisibility(View.GONE);
					mViews.bottomText.setVisibility(View.GONE);

					for (int i = A; i < NUM_TRACKS; i++) {
						if (round != null) {
							loadCover(mViews.coverImages[i], round.getTrack(i).getCover());
							mViews.nameViews[i].setText(round.getTrack(i).getArtist());
							// The footer line shows the round's track count through a plural text
							// key and fades in, using the fade defined in initAnimations.
							int track = round.getTrackCount();
							mViews.currentQuestionText.setVisibility(View.VISIBLE);
							mViews.currentQuestionText.setText(TextManager.getInstance(getContext()).formatPlural(20018, track, track));
							mViews.currentQuestionText.clearAnimation();
							mViews.currentQuestionText.startAnimation(mAnimations.fadeInAnimation);
						}

						if (round != null && round.getTrackOrder()[0] == i) {
							if (round.getTrackOrder()[1] == -1) {
								mViews.responseImages[i].setImageDrawable(GoImageManager.obtain(getContext()).getCachedDrawable("quizaudio_cover_good_timeout"));
								mViews.responseImages[i].setVisibility(View.VISIBLE);
							} else {
								mViews.responseImages[i].setImageDrawable(GoImageManager.obtain(getContext()).getCachedDrawable("quizaudio_cover_good"));
								mViews.responseImages[i].setVisibility(View.VISIBLE);
							}
						}

						if (round != null && round.getTrackOrder()[1] == i) {

							mViews.artistLayouts[i].startAnimation(mAnimations.zoomInAnimation);

							mViews.responseImages[i].setImageDrawable(GoImageManager.obtain(getContext()).getCachedDrawable("quizaudio_cover_bad"));
							mViews.responseImages[i].setVisibility(View.VISIBLE);
						} else {
							mViews.artistLayouts[i].startAnimation(mAnimations.zoomOutAnimation);
						}

						mViews.artistLayouts[i].setVisibility(View.VISIBLE);
						mViews.artistLayouts[i].setClickable(false);
					}
					mViews.scoreLayout.setVisibility(View.VISIBLE);
					break;
				// Right answer: the slot at track-order index 0, which the click handler has just
				// found equal to index 1, zooms in with the good marker. The other slots zoom out,
				// and all stay locked until the next round.
				case STATE_RIGHT:
					mViews.quizGameView.setVisibility(View.VISIBLE);
					mViews.gameScoreView.setVisibility(View.GONE);

					mViews.countdownView.setVisibility(View.VISIBLE);
					mViews.nextButton.setVisibility(View.VISIBLE);
					mViews.startLayout.setVisibility(View.GONE);
					mViews.progressBar.setVisibility(View.GONE);
					mViews.titleText.setVisibility(View.GONE);
					mViews.topText.setVisibility(View.GONE);
					mViews.bottomText.setVisibility(View.GONE);

					for (int i = A; i < NUM_TRACKS; i++) {
						if (round != null) {
							loadCover(mViews.coverImages[i], round.getTrack(i).getCover());
							mViews.nameViews[i].setText(round.getTrack(i).getArtist());
							int track = round.getTrackCount();
							mViews.currentQuestionText.setVisibility(View.VISIBLE);
							mViews.currentQuestionText.setText(TextManager.getInstance(getContext()).formatPlural(20018, track, track));
							mViews.currentQuestionText.clearAnimation();
							mViews.currentQuestionText.startAnimation(mAnimations.fadeInAnimation);
						}

						if (round != null && round.getTrackOrder()[0] == i) {
							mViews.artistLayouts[i].startAnimation(mAnimations.zoomInAnimation);
							mViews.responseImages[i].setImageDrawable(GoImageManager.obtain(getContext()).getCachedDrawable("quizaudio_cover_good"));
							mViews.responseImages[i].setVisibility(View.VISIBLE);
						} else {
							mViews.artistLayouts[i].startAnimation(mAnimations.zoomOutAnimation);
						}

						mViews.artistLayouts[i].setVisibility(View.VISIBLE);
						mViews.artistLayouts[i].setClickable(false);
					}
					mViews.scoreLayout.setVisibility(View.VISIBLE);
					break;
				// Clears slots and markers and shows the progress bar, while the score footer
				// stays visible.
				case STATE_NEXT:
					mViews.quizGameView.setVisibility(View.VISIBLE);
					mViews.gameScoreView.setVisibility(View.GONE);

					mViews.countdownView.setVisibility(View.GONE);
					mViews.nextButton.setVisibility(View.GONE);
					mViews.startLayout.setVisibility(View.GONE);
					mViews.progressBar.setVisibility(View.VISIBLE);
					mViews.titleText.setVisibility(View.GONE);
					mViews.topText.setVisibility(View.GONE);
					mViews.bottomText.setVisibility(View.GONE);

					for (int i = A; i < NUM_TRACKS; i++) {
						mViews.artistLayouts[i].clearAnimation();
						mViews.artistLayouts[i].setVisibility(View.GONE);
						mViews.responseImages[i].setVisibility(View.GONE);
					}
					mViews.scoreLayout.setVisibility(View.VISIBLE);
					break;
				// Ready: shown by the next button while the engine prepares the following round.
				// The logo and background image are hidden.
				case STATE_READY:
					mLogoImage.setVisibility(View.GONE);
					mBackgroundImage.setVisibility(View.GONE);

					mViews.quizGameView.setVisibility(View.VISIBLE);
					mViews.gameScoreView.setVisibility(View.GONE);

					mViews.countdownView.setVisibility(View.GONE);
					mViews.nextButton.setVisibility(View.GONE);
					mViews.startLayout.setVisibility(View.GONE);
					mViews.progressBar.setVisibility(View.VISIBLE);
					mViews.titleText.setVisibility(View.GONE);
					mViews.topText.setVisibility(View.GONE);
					mViews.bottomText.setVisibility(View.GONE);

					for (int i = A; i < NUM_TRACKS; i++) {
						// changeState passes a null round, so the usual path plays the exit
						// animation on the still-visible slots, which keep their end state. Given
						// a round, the slots are hidden at once.
						if (round == null) {
							mViews.artistLayouts[i].clearAnimation();
							mViews.artistLayouts[i].startAnimation(mAnimations.outAnimation);
							mViews.artistLayouts[i].setVisibility(View.VISIBLE);
						} else {
							mViews.artistLayouts[i].clearAnimation();
							mViews.artistLayouts[i].setVisibility(View.GONE);
						}

						mViews.responseImages[i].setVisibility(View.GONE);
					}

					mViews.scoreLayout.setVisibility(View.VISIBLE);
					break;
				// Finished: the game view is swapped for the score view, the best score is
				// updated, and the contest and replay buttons are styled and wired.
				case STATE_FINISHED:

					mLogoImage.setVisibility(View.GONE);
					mBackgroundImage.setVisibility(View.GONE);

					ThemeDrawables colors = ThemeDrawables.getInstance(getContext());

					mViews.rootView.setBackgroundColor(colors.getColorValue("application_general_background"));

					mViews.quizGameView.setVisibility(View.GONE);
					mViews.gameScoreView.setVisibility(View.VISIBLE);

					for (int i = A; i < NUM_TRACKS; i++) {
						mViews.artistLayouts[i].clearAnimation();
						mViews.artistLayouts[i].setVisibility(View.GONE);
						mViews.responseImages[i].setVisibility(View.GONE);
					}

					// The best score is read from and written to encrypted preferences under a
					// fixed file name.
					SharedPreferences pref = new EncryptedSharedPreferences("goevent", getContext());
					int bestScore = pref.getInt(PreferenceKeys.audioQuizBestScoreKey(), Integer.MIN_VALUE);
					int currentScore = mEngine.getScore();

					// MIN_VALUE marks that no best score is stored, so the first finished game
					// always stores its score. For example, with 300 stored, a score of 450 is
					// stored, while a score of 200 keeps 300.
					if (bestScore == Integer.MIN_VALUE || currentScore > bestScore) {
						bestScore = mEngine.getScore();
						pref.edit().putInt(PreferenceKeys.audioQuizBestScoreKey(), bestScore).apply();
					}
					// Copied into finals so the contest click lambda below can capture them.
					final int best = bestScore;
					final int score = currentScore;

					// track metrics
					GOAnalyticsManager.Companion.from(getContext()).trackMetrics(MetricsEvent.QuizMetrics.createCompleteEvent(Integer.toString(score)));

					// The best-score line is formatted against a maximum of TOTAL_QUESTIONS * 100,
					// which is 600 for six questions.
					TextManager textManager = TextManager.getInstance(getContext());

					((ImageView) mViews.gameScoreView.findViewById(R.id.game_logo_provider)).setImageDrawable(getLogoDrawable(getContext()));
					((TextView) mViews.gameScoreView.findViewById(R.id.game_your_score_text)).setText(textManager.getText(104201));
					((TextView) mViews.gameScoreView.findViewById(R.id.game_your_score_text)).setTextColor(colors.getColorValue("list_cell_text"));
					((TextView) mViews.gameScoreView.findViewById(R.id.game_your_score_value)).setText(Integer.toString(score));
					((TextView) mViews.gameScoreView.findViewById(R.id.game_your_score_value)).setTextColor(colors.getColorValue("list_cell_title"));
					((TextView) mViews.gameScoreView.findViewById(R.id.game_your_best_score)).setText(String.format(Locale.US, textManager.getText(104202), bestScore, TOTAL_QUESTIONS * 100));
					((TextView) mViews.gameScoreView.findViewById(R.id.game_your_best_score)).setTextColor(colors.getColorValue("list_cell_text"));
					((TextView) mViews.gameScoreView.findViewById(R.id.game_contest_text)).setText(textManager.getText(502302));
					((TextView) mViews.gameScoreView.findViewById(R.id.game_contest_text)).setTextColor(colors.getColorValue("list_cell_text"));

					// The contest and replay buttons share the theme's button text colors and
					// background. Only their icon, text and click action differ.
					Button contest = ((Button) mViews.gameScoreView.findViewById(R.id.game_contest));
					contest.setCompoundDrawablesWithIntrinsicBounds(GoImageManager.obtain(getContext()).getCachedDrawable("game_contest_icon"), null, null, null);
					contest.setText(textManager.getText(502306));
					contest.setTextColor(colors.createButtonTextColorList());
					ViewUtils.setBackgroundDrawable(contest, colors.createButtonDrawable(true));

					// Opens the results page with the score pair fixed when this screen was drawn.
					contest.setOnClickListener(v -> {
						openResults(score, best, v);
					});

					// Replay goes back to the welcome screen with the same engine, through
					// restartGame.
					Button replay = ((Button) mViews.gameScoreView.findViewById(R.id.game_retry));
					replay.setCompoundDrawablesWithIntrinsicBounds(GoImageManager.obtain(getContext()).getCachedDrawable("game_replay_icon"), null, null, null);
					replay.setText(textManager.getText(104205));
					replay.setTextColor(colors.createButtonTextColorList());
					ViewUtils.setBackgroundDrawable(replay, colors.createButtonDrawable(true));

					replay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							restartGame();
						}

					});
					break;
			}

		}

	}

	/**
	 * Puts score, best score and quiz type into a Bundle, and starts an activity from the intent
	 * DeepLinkRouter builds for QuizWebFragment.
	 */
	private void openResults(int score, int bestScore, View v) {
		Bundle b = new Bundle();
		b.putInt("com.allevan.android.goevent.fragment.ARGS_SCORE", score);
		b.putInt("com.allevan.android.goevent.fragment.ARGS_BEST_SCORE", bestScore);
		b.putString("com.allevan.android.goevent.fragment.TYPE", "audioquiz");
		startActivity(DeepLinkRouter.createFragmentIntentWithArgs(getActivity(), QuizWebFragment.class, b));
	}

	/**
	 * The index is reset before the redraw, so the welcome screen shows 1/6 and the next button
	 * counts from the first question again.
	 */
	private void restartGame() {
		mQuestionIndex = 0;
		mEngine.reset();
		changeState(STATE_WELCOME);
	}

	/**
	 * Changes state without round data, so slot covers and names stay as they are.
	 */
	private void changeState(int state) {
		showState(state, null);
	}

	/**
	 * Progress counts elapsed seconds. With 18 seconds left, the text reads 18 and the progress is
	 * 30 - 18 = 12; at 0 left, the progress is full at 30.
	 */
	private void updateCountdown(int i) {
		mViews.countdownView.setText(String.valueOf(i));
		mViews.countdownView.setProgress(MAX_TIMEOUT - i);

	}

	/**
	 * Formats as current/total, for example 3/6 when the index is 2.
	 */
	private void updateQuestionCounter(int current) {
		String question = String.format("%s/%s", current, TOTAL_QUESTIONS);
		mViews.questionCountText.setText(question);
	}

	/**
	 * Builds the source once from the URL argument, so getArguments must not be null. A null
	 * result is not cached, so create runs again on the next call.
	 */
	private StreamingSource getQuiz() {
		if (mQuiz == null) {
			mQuiz = StreamingSource.create(getArguments().getString("com.allevan.android.goevent.quizaudio.engine.URL"));
		}

		return mQuiz;
	}

	/**
	 * Without a source there is no sync intent, so nothing is fetched.
	 */
	@Override
	protected Intent createSyncIntent() {
		return getQuiz() != null ? mQuiz.createServiceIntent(getActivity()) : null;
	}

	/**
	 * The engine is built only from a new-items result that arrives while loading; results in
	 * other states are ignored. It gets the fetched parcelables and an absHashCode of the quiz
	 * URL.
	 */
	@Override
	protected void onNewItemsChanged(boolean isNewItems, Bundle resultData) {
		super.onNewItemsChanged(isNewItems, resultData);
		if (isNewItems && getActivity() != null) {
			if (mState == STATE_LOADING) {
				ArrayList contents = resultData.getParcelableArrayList("com.allevan.android.goevent.service.RESULT");
				mEngine = new MusicQuizManager(getActivity(), contents, AudioUtils.absHashCode(getArguments().getString("com.allevan.android.goevent.quizaudio.engine.URL")));
				mEngine.setCallback(this);
				changeState(STATE_WELCOME);

				// Observation starts only after the engine exists, so the observer calls it
				// without a null check. The observer is tied to this fragment's lifecycle.
				mPlayerState.observe(this, new Observer<PlayerState>() {

					@Override
					public void onChanged(PlayerState playerStatus) {
						if (playerStatus != null) {
							mEngine.onPlayerStateChanged(playerStatus);
						}
					}
				});
			}
		}
	}

	/**
	 * A result reporting isCreated switches the screen to the error state.
	 */
	@Override
	protected void onCreatedChanged(boolean isCreated, Bundle resultData) {
		super.onCreatedChanged(isCreated, resultData);
		if (isCreated) {
			showErrorState();
		}
	}

	/**
	 * Refreshes the footer score from the engine.
	 */
	@Override
	public void start() {
		mViews.totalScoreText.setText(String.valueOf(mEngine.getScore()));
	}

	@Override
	protected void onLoadingChanged(boolean isLoading, Bundle resultData) {
		super.onLoadingChanged(isLoading, resultData);
		if (isLoading) {
			changeState(STATE_LOADING);
		}
	}

	/**
	 * timer is seconds elapsed, and the remaining time is clamped at 0. For example, 12 gives 18
	 * and 35 gives 0.
	 */
	@Override
	public void selectAnswer(int timer) {
		mSecondsLeft = Math.max(0, (MAX_TIMEOUT - timer));
		updateCountdown(mSecondsLeft);
	}

	/**
	 * A new round restarts the countdown at MAX_TIMEOUT and draws the four slots. It does nothing
	 * when there is no view.
	 */
	@Override
	public void setTracks(QuizTracks round) {
		if (getView() != null) {
			mSecondsLeft = MAX_TIMEOUT;
			updateCountdown(MAX_TIMEOUT);
			showState(STATE_PLAYING, round);
		}
	}

	/**
	 * Click handler for one slot, bound to that slot's fixed index.
	 */
	private class AnswerClickListener implements View.OnClickListener {

		private int artistIndex;

		public AnswerClickListener(int artist) {
			this.artistIndex = artist;
		}

		@Override
		public void onClick(View v) {
			// startRound receives the tapped slot and the seconds left, and returns the round. A
			// null return leaves the screen unchanged, with no feedback or metrics.
			QuizTracks round = mEngine.startRound(artistIndex, mSecondsLeft);

			if (round != null) {
				int[] order = round.getTrackOrder();
				// The tap is right when both track-order entries match. Index 0 is the slot the
				// result view marks good, and index 1 is the slot it marks bad.
				boolean correctAnswer = order[A] == round.getTrackOrder()[B];
				if (!correctAnswer) {
					// A one-second vibration signals a wrong answer before the view changes.
					mVibrator.vibrate(1000);
				}
				showState(correctAnswer ? STATE_RIGHT : STATE_WRONG, round);

				QuizFeedback.playFeedback(getContext(), correctAnswer ? QuizFeedback.FeedbackType.QuizOK : QuizFeedback.FeedbackType.QuizKO);

				// track metrics
				GOAnalyticsManager.Companion.from(getContext()).trackMetrics(MetricsEvent.QuizMetrics.createSelectionEvent(round.getTrack(artistIndex).getArtist(), mEngine.getCurrentRound().getTrack(artistIndex).getArtist()));

			}
		}

	}

	@Override
	public MetricsEvent getViewMetric() {
		return MetricsEvent.QuizMetrics.createScreenView();
	}

	/**
	 * The player-state live data needs a context, so it is created only when one is available.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getContext() != null) {
			mPlayerState = new PlayerStateLiveData(getContext());
		}
	}

	/**
	 * Builds the whole view on every call. The state kept in fields (mState, mQuestionIndex,
	 * mEngine) lets it redraw the same screen after recreation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int titleColor = ThemeDrawables.getInstance(getContext()).hasDarkBackground() ? Color.WHITE : Color.BLACK;
		int textColor = ThemeDrawables.getInstance(getContext()).hasDarkBackground() ? Color.WHITE : Color.BLACK;

		// The vibrator is fetched once and kept across view recreations.
		if (mVibrator == null) {
			mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		}

		TextManager textManager = TextManager.getInstance(getContext());

		initAnimations();

		this.mViews = new ViewHolder();

		mViews.rootView = (FrameLayout) inflater.inflate(R.layout.musicquiz, container, false);
		// The background follows mState, so a recreated view gets the right color before any state
		// change.
		updateBackground();

		mViews.stateView = (StatefulView) mViews.rootView.findViewById(R.id.stateful_view);
		mViews.stateView.setErrorImageResource("design_general_empty");
		mViews.stateView.setErrorTitle(textManager.getText(103302));

		mViews.quizGameView = mViews.rootView.findViewById(R.id.quiz_game);
		mViews.gameScoreView = mViews.rootView.findViewById(R.id.game_score);

		// The error view starts hidden only when there is no saved state.
		if (savedInstanceState == null) {
			mViews.stateView.setVisibility(View.GONE);
		}

		mViews.bottomText = (TextView) mViews.rootView.findViewById(R.id.quiz_text_bottom);

		mViews.bottomText.setTextColor(textColor);

		String text_bottom = textManager.getText(103304);
		String audio_quiz = textManager.getText(103305);
		// The bottom intro text joins two texts on separate lines.
		String tmp = String.format("%s\n%s", text_bottom, audio_quiz);
		mViews.bottomText.setText(tmp);

		mViews.titleText = (TextView) mViews.rootView.findViewById(R.id.quiz_text_top_title);
		mViews.titleText.setTextColor(textColor);
		mViews.titleText.setText(String.format(Locale.US, textManager.getText(103306), AppInfo.INSTANCE.getAppName(getContext())));

		mViews.topText = (TextView) mViews.rootView.findViewById(R.id.quiz_text_top);
		mViews.topText.setTextColor(textColor);
		mViews.topText.setText(String.format(Locale.US, textManager.getText(103300), AppInfo.INSTANCE.getAppName(getContext())));
		mViews.topText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getLogoDrawable(getContext()));

		mBackgroundImage = (ImageView) mViews.rootView.findViewById(R.id.quiz_background_image);

		mLogoImage = (ImageView) mViews.rootView.findViewById(R.id.quiz_logo_image);

		// The logo is set only when a source exists; getQuiz has just assigned mQuiz in that case.
		if (getQuiz() != null) {
			mLogoImage.setImageDrawable(GoImageManager.obtain(getContext()).getCachedDrawable(mQuiz.getLogo(getContext())));
		}

		mViews.startLayout = (FrameLayout) mViews.rootView.findViewById(R.id.quiz_start_layout);

		Button welcome = (Button) mViews.startLayout.findViewById(R.id.quiz_welcome_button);
		welcome.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("button_background"));
		welcome.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("button_text"));
		welcome.setText(TextManager.getInstance(getContext()).getText(103301).toUpperCase(GOLocaleManager.Companion.getInstance(getActivity()).getLocale()));
		welcome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An exception from starting the engine or refreshing the options menu shows the
				// error screen.
				try {
					GOAnalyticsManager.Companion.from(getContext()).trackMetrics(MetricsEvent.QuizMetrics.createStartEvent());

					// Asks the engine for a round of NUM_TRACKS choices. The view moves to STARTED
					// and waits for setTracks.
					mEngine.start(NUM_TRACKS);
					getActivity().invalidateOptionsMenu();
					changeState(STATE_STARTED);

					if (mCallback != null) {
						mCallback.onActiveChanged(true);
					}
				} catch (Exception e) {
					showErrorState();
				}
			}
		});

		mViews.progressBar = (ProgressBar) mViews.rootView.findViewById(R.id.progress);

		mViews.countdownView = (CountDownProgressView) mViews.rootView.findViewById(R.id.quiz_countdown);

		mViews.countdownView.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("button_text"));
		updateCountdown(mSecondsLeft);

		mViews.nextButton = (Button) mViews.rootView.findViewById(R.id.quiz_next);
		mViews.nextButton.setTextColor(ThemeDrawables.getInstance(getContext()).createButtonTextColorList());
		ViewUtils.setBackgroundDrawable(mViews.nextButton, ThemeDrawables.getInstance(getContext()).createButtonBackground(1));
		mViews.nextButton.setText(TextManager.getInstance(getContext()).getText(143).toUpperCase(GOLocaleManager.Companion.getInstance(getActivity()).getLocale()));
		mViews.nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while already waiting for the next round.
				if (mState == STATE_READY) {
					return;
				}

				// The index is advanced before the check. Finishing the sixth question (index 5)
				// makes it 6, which equals TOTAL_QUESTIONS and shows the final score.
				mQuestionIndex++;
				if (mQuestionIndex < TOTAL_QUESTIONS) {
					changeState(STATE_READY);
					try {
						mEngine.start(NUM_TRACKS);
						getActivity().invalidateOptionsMenu();
					} catch (Exception e) {
						showErrorState();
					}

				} else {
					// The background is set before changeState, which sets the same general
					// background again in the finished branch.
					mViews.rootView.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("application_general_background"));
					changeState(STATE_FINISHED);
				}
			}
		});

		mViews.scoreLayout = (FrameLayout) mViews.rootView.findViewById(R.id.quiz_score);
		ViewUtils.setBackgroundDrawable(mViews.scoreLayout, GoImageManager.obtain(getContext()).getCachedDrawable("quizaudio_footer_background"));

		((TextView) mViews.scoreLayout.findViewById(R.id.quiz_score_total_score_text)).setText(textManager.getText(104200));

		mViews.totalScoreText = (TextView) mViews.rootView.findViewById(R.id.quiz_score_total_score);
		mViews.totalScoreText.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("audioquiz_big_score_text"));

		// Shows the engine's score when the view is recreated during a game, and 0 otherwise.
		if (mEngine != null) {
			mViews.totalScoreText.setText(String.valueOf(mEngine.getScore()));
		} else {
			mViews.totalScoreText.setText(String.valueOf(0));
		}

		mViews.questionCountText = (TextView) mViews.rootView.findViewById(R.id.quiz_score_count_questions);
		// Recreated during a game, the counter shows the current question; before any engine
		// exists, it shows 1/6.
		if (mEngine != null) {
			updateQuestionCounter(mQuestionIndex + 1);
		} else {
			updateQuestionCounter(1);
		}

		mViews.currentQuestionText = (TextView) mViews.rootView.findViewById(R.id.quiz_score_current_question);
		mViews.currentQuestionText.clearAnimation();

		// The slot constants map in order to the four layout ids.
		bindArtistSlot(A, R.id.artist_1);
		bindArtistSlot(B, R.id.artist_2);
		bindArtistSlot(C, R.id.artist_3);
		bindArtistSlot(D, R.id.artist_4);

		mDefaultCover = GoImageManager.obtain(getContext()).getCachedDrawable("quizaudio_cover_default");

		mViews.coverImages[A].setImageDrawable(mDefaultCover);
		mViews.coverImages[B].setImageDrawable(mDefaultCover);
		mViews.coverImages[C].setImageDrawable(mDefaultCover);
		mViews.coverImages[D].setImageDrawable(mDefaultCover);

		mViews.nameViews[A].setTextColor(titleColor);
		mViews.nameViews[B].setTextColor(titleColor);
		mViews.nameViews[C].setTextColor(titleColor);
		mViews.nameViews[D].setTextColor(titleColor);

		// Redraws the state that was active, passing the engine's current round so the slots get
		// their covers and names back.
		showState(mState, mEngine != null ? mEngine.getCurrentRound() : null);

		// Without a source the error screen replaces the game, and mState is kept.
		if (mQuiz == null) {
			showErrorState();
		}

		return mViews.rootView;
	}

	/**
	 * Stops progress updates only while playing, then drops the engine.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mEngine != null) {
			if (mEngine.isPlaying()) {
				mEngine.stopProgressUpdates();
			}
			mEngine = null;
		}
	}

	/**
	 * Views are released here, and showState checks mViews for null before using them. The host is
	 * told the game is no longer active.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mViews = null;
		if (mCallback != null) {
			mCallback.onActiveChanged(false);
		}
	}

	@Override
	public void onFragmentActive() {
		super.onFragmentActive();
	}

	@Override
	public void onFragmentInactive() {
		super.onFragmentInactive();
	}

	/**
	 * While an engine exists, pausing lets the screen sleep, stops playback and logs a quit event
	 * carrying the counter text, such as 3/6.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (mEngine != null) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mPaused = true;

			if (mEngine.isPlaying()) {
				mEngine.stop();
			}

			GOAnalyticsManager.Companion.from(getContext()).trackMetrics(MetricsEvent.QuizMetrics.createQuitEvent(mViews.questionCountText.getText().toString(), null));
		}
	}

	/**
	 * Keeps the screen on during a game. If playback is not running while in the playing, ready or
	 * started state, the engine is rebound and stop() closes the round as unanswered. If playback
	 * is still running after a pause, it resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (mEngine != null) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (!mEngine.isPlaying()) {
				if (mState == STATE_PLAYING || mState == STATE_READY || mState == STATE_STARTED) {
					mEngine.bind(getActivity());
					stop();
				}
			} else if (mPaused) {
				if (mState == STATE_PLAYING || mState == STATE_READY || mState == STATE_STARTED) {
					mEngine.resume();
				}

			}
			// Cleared after the checks, so a later resume without a pause does not call resume.
			mPaused = false;
		}
	}

	/**
	 * Returns null when there is no source or when it is the subclass checked here. Otherwise it
	 * returns the cached drawable for the source's logo key.
	 */
	public Drawable getLogoDrawable(Context context) {
		StreamingSource sourceType = getQuiz();
		if (sourceType == null || sourceType instanceof StreamingSource.DeezerSource) {
			return null;
		}
		return GoImageManager.obtain(context).getCachedDrawable(mQuiz.getLogoKey());
	}

	/**
	 * Ends the current question, showing 0 seconds with full progress. The engine is then asked to
	 * notify the score change, whether or not a round was closed.
	 */
	@Override
	public void stop() {
		mSecondsLeft = 0;
		updateCountdown(0);
		if (mEngine.getCurrentRound() != null) {

			// Check if user already give response otherwise
			// response is KO
			if (!mEngine.getCurrentRound().isAnswered()) {
				// An unanswered round is closed with slot -1 and 0 seconds, then drawn as a wrong
				// answer with the timeout marker and the error sound.
				mEngine.startRound(-1, 0);
				showState(STATE_WRONG, mEngine.getCurrentRound());
				QuizFeedback.playFeedback(getContext(), QuizFeedback.FeedbackType.QuizKO);
			}

		}
		mEngine.notifyScoreChanged();

	}

	/**
	 * Switches to the error screen.
	 */
	@Override
	public void nextQuestion() {
		showErrorState();
	}

	/**
	 * A null or empty cover name falls back to the default cover key before the image manager
	 * loads it.
	 */
	private void loadCover(ImageView image, String cover) {

		if (TextUtils.isEmpty(cover)) {
			cover = "quizaudio_cover_default";
		}

		GoImageManager.obtain(getContext()).showImage(cover, image);

	}

	/**
	 * Game states use a white background; the none, loading, welcome and finished states use the
	 * theme's general background. mViews must exist.
	 */
	private void updateBackground() {
		switch (mState) {
			case STATE_WELCOME:
			case STATE_LOADING:
			case STATE_NONE:
			case STATE_FINISHED:
				mViews.rootView.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("application_general_background"));
				break;
			default:
				mViews.rootView.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Builds every screen animation. It runs on each onCreateView and needs resources and a
	 * context.
	 */
	private void initAnimations() {

		mAnimations.bottomTextSlide = new TranslateAnimation(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.quizaudio_welcome_bottom_text));
		mAnimations.bottomTextSlide.setDuration(1000);
		mAnimations.bottomTextSlide.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_overshoot_interpolator));
		mAnimations.bottomTextSlide.setFillAfter(true);

		mAnimations.topTextSlide = new TranslateAnimation(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.quizaudio_welcome_top_text));
		mAnimations.topTextSlide.setDuration(1000);
		mAnimations.topTextSlide.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_overshoot_interpolator));
		mAnimations.topTextSlide.setFillAfter(true);

		// Scales about the slot's center. Zooming in to 110 percent marks the highlighted slot,
		// zooming out to 90 percent the others. Fill-after keeps the final size until
		// clearAnimation.
		mAnimations.zoomInAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimations.zoomInAnimation.setDuration(500);
		mAnimations.zoomInAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_overshoot_interpolator));
		mAnimations.zoomInAnimation.setFillAfter(true);

		mAnimations.zoomOutAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimations.zoomOutAnimation.setDuration(500);
		mAnimations.zoomOutAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.anticipate_overshoot_interpolator));
		mAnimations.zoomOutAnimation.setFillAfter(true);

		// Fades from 0 to 1 over one second. The single reverse repeat then fades back to 0, so
		// the full run takes two seconds and, with fill-after, ends transparent.
		mAnimations.fadeInAnimation = new AlphaAnimation(0f, 1f);
		mAnimations.fadeInAnimation.setDuration(1000);
		mAnimations.fadeInAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_interpolator));
		mAnimations.fadeInAnimation.setRepeatMode(Animation.REVERSE);
		mAnimations.fadeInAnimation.setRepeatCount(1);
		mAnimations.fadeInAnimation.setFillAfter(true);

		mAnimations.slideUpAnimation = new TranslateAnimation(0, 0, 100, 0);
		mAnimations.slideUpAnimation.setDuration(1000);

		// Slot enter and exit animations are loaded from XML, and only the exit one keeps its end
		// state.
		mAnimations.inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_in_quiz);
		mAnimations.outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_out_quiz);
		mAnimations.outAnimation.setFillAfter(true);
	}
}
