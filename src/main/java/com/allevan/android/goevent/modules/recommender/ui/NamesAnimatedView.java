/*
 * Stacks eight equally weighted TextViews vertically to animate two name lists into four rows
 * each. setSourceNames fills the even indices and setComparedNames the odd ones. Each goes through
 * layoutNames, which packs upper-cased names into four lines that fit the first view's width. It
 * stores the lines in texts and schedules each row to appear with a slide animation after a random
 * delay. Saved state keeps texts and both started flags, so a restored view can replay the
 * animations through restoreAnimations.
 */
package com.allevan.android.goevent.modules.recommender.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

import java.util.LinkedList;
import java.util.List;

public class NamesAnimatedView extends LinearLayout {

	private String[] texts;
	private TextView[] sourceViews;

	/**
	 * 	Flag to show state of source names animation (in/out or not)
	 */
	private boolean sourceAnimStarted = false;

	/**
	 * 	Flag to show state of compared names animation (in/out or not)
	 */
	private boolean comparedAnimStarted = false;

	public NamesAnimatedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// There is one slot per row view, and texts[i] is the text later shown in sourceViews[i].
		sourceViews = new TextView[8];
		texts = new String[8];

		setOrientation(LinearLayout.VERTICAL);
		createViews();
	}

	private void createViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < 8; i++) {
			TextView textView;
			// Odd indices inflate the source-name layout with the list_cell_title color; even
			// indices inflate the compared-name layout with list_cell_text.
			if (i % 2 == 1) {
				textView = (TextView) inflater.inflate(R.layout.music_recommender_source_name, this, false);

				textView.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_title"));
			} else {
				textView = (TextView) inflater.inflate(R.layout.music_recommender_compared_name, this, false);

				textView.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_text"));
			}
			textView.setVisibility(INVISIBLE);
			sourceViews[i] = textView;

			// Inflating with this view as root but not attached gives LinearLayout params, which
			// the cast and the weight rely on. A weight of 1 on all eight rows splits the height
			// evenly.
			LayoutParams params = (LayoutParams) textView.getLayoutParams();
			params.weight = 1f;

			addView(textView);
		}
	}

	private void restoreAnimations() {
		if (sourceAnimStarted) {
			animateNames(1);
		}

		if (comparedAnimStarted) {
			animateNames(0);
		}
	}

	private void animateNames(final int start) {
		// Stepping by 2 walks one parity only: start 0 covers 0, 2, 4 and 6, and start 1 covers 1,
		// 3, 5 and 7.
		for (int i = start; i < 8; i += 2) {
			final int index = i;
			// The delay is 500 ms plus 200 ms times a random whole number from 0 to 9, so between
			// 500 and 2300 ms. This staggers the rows in a random order.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					TextView view = sourceViews[index];
					view.setVisibility(VISIBLE);
					view.setText(texts[index]);
					// Rows from start 0 are left-aligned and use pass_right_to_left; rows from
					// start 1 are right-aligned and use pass_left_to_right.
					view.setGravity(Gravity.CENTER_VERTICAL | ((start == 0) ? Gravity.LEFT : Gravity.RIGHT));
					view.startAnimation(AnimationUtils.loadAnimation(getContext(), (start == 0) ? R.anim.pass_right_to_left : R.anim.pass_left_to_right));
				}
			}, 500 + (Math.round(Math.floor(Math.random() * 10)) * 200));
		}
	}

	private void layoutNames(int start, List<String> names) {
		// A null or empty list returns before any row is scheduled, but the public caller still
		// sets its started flag.
		if (names == null || names.isEmpty()) {
			return;
		}

		LinkedList<String> inputQueue = new LinkedList<>(names);

		TextView viewLeft = sourceViews[start];

		TextPaint textPaint = viewLeft.getPaint();
		// The separator is measured on the same ten-space string that is appended between names,
		// so the width bookkeeping matches the text.
		float minSpace = textPaint.measureText("          ");
		// The width comes from view 0, so the view must already be laid out. If it is 0, each of
		// the four lines takes only its first name and every later name fails the fit test.
		float widthMax = sourceViews[0].getWidth();
		StringBuilder[] currentLines = new StringBuilder[4];
		for (int j = 0; j < 4; j ++) {
			currentLines[j] = new StringBuilder();
		}
		float[] currentWidth = new float[4];
		boolean textAdded;
		do {
			textAdded = false;

			for (int i = 0; i < 4 && !inputQueue.isEmpty(); i++) {
				String nextWord;

				if (currentLines[i].length() == 0) {
					// Names are upper-cased in GOLocaleManager's locale before measuring, so
					// widths match the displayed text.
					nextWord = inputQueue.removeFirst().toUpperCase(GOLocaleManager.Companion.getInstance(getContext()).getLocale());
					currentLines[i].append(nextWord);
					currentWidth[i] = textPaint.measureText(nextWord);
				} else {
					nextWord = inputQueue.getFirst().toUpperCase(GOLocaleManager.Companion.getInstance(getContext()).getLocale());
					float nextWordWidth = textPaint.measureText(nextWord);

					if (currentWidth[i] + nextWordWidth + minSpace < widthMax) {
						inputQueue.removeFirst();
						currentLines[i].append("          ").append(nextWord);
						currentWidth[i] += textPaint.measureText(nextWord) + minSpace;
					} else {
						continue;
					}
				}

				textAdded = true;
			}
		} while (textAdded);

		for (int i = start; i < 8; i += 2) {
			texts[i] = currentLines[(i - start) / 2].toString();
		}

		animateNames(start);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The superclass gets EMPTY_STATE because this view saves a plain Bundle, and the cast
		// assumes the state was produced by onSaveInstanceState here.
		super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
		Bundle savedState = (Bundle) state;

		texts = savedState.getStringArray("linseText");
		sourceAnimStarted = savedState.getBoolean("sourceAnimStarted");
		comparedAnimStarted = savedState.getBoolean("comparedAnimStarted");
		restoreAnimations();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		super.onSaveInstanceState();

		// The keys written here, linseText and the two flags, must match the ones read in
		// onRestoreInstanceState.
		Bundle savedState = new Bundle();
		savedState.putStringArray("linseText", texts);
		savedState.putBoolean("sourceAnimStarted", sourceAnimStarted);
		savedState.putBoolean("comparedAnimStarted", comparedAnimStarted);
		return savedState;
	}

	/**
	 * This fills the odd indices, and the flag is set even if names was null or empty.
	 */
	public void setComparedNames(List<String> names) {
		layoutNames(1, names);
		comparedAnimStarted = true;
	}

	/**
	 * This fills the even indices, and the flag is set even if names was null or empty.
	 */
	public void setSourceNames(List<String> names) {
		layoutNames(0, names);
		sourceAnimStarted = true;
	}
}
