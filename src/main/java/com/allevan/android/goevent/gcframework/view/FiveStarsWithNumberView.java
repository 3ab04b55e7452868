/*
 * A compound row that inflates a layout holding a rating bar and a vote-count label into itself,
 * tints the label from theme colors, and fills both from raw values or a Rating object. The Rating
 * overload delegates to the float and int setters, and each setter also makes its view visible.
 */
package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.rate.model.Rating;

import fm.golive.copenhellf6afdf3d.R;

/**
 * Represent a horizontal RatingBar of 5 stars and the number of votes.
 */
public class FiveStarsWithNumberView extends LinearLayout {

	private RatingBar ratingBar;
	private TextView numberVotes;

	public FiveStarsWithNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public FiveStarsWithNumberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Both constructors call this, so the two child views are found before any setter can use
	 * them.
	 */
	private void initViews() {
		inflate(getContext(), R.layout.five_stars_with_number_view, this);

		ratingBar = (RatingBar) findViewById(R.id.rating_bar);

		numberVotes = (TextView) findViewById(R.id.number_votes);

		// The second and third keys are the same, so two of the three states share one theme
		// color.
		numberVotes.setTextColor(ThemeDrawables.getInstance(getContext()).createThreeStateColorStateList("list_cell_text", "list_cell_text_pressed",
				"list_cell_text_pressed"));
	}

	public void setRating(float rating) {
		ratingBar.setRating(rating);
		ratingBar.setVisibility(View.VISIBLE);
	}

	public void setRatingVoters(int voters) {
		// voters both selects the plural form and fills the format argument, boxed as an Integer.
		numberVotes.setText(TextManager.getInstance(getContext()).formatPlural(51569, voters, Integer.valueOf(voters)));
		numberVotes.setVisibility(View.VISIBLE);
	}

	/**
	 * Display rating and number of votes of a Rating object.
	 * 
	 * @param rating the rating to display, ignored when null
	 */
	public void setRating(Rating rating) {
		// A null Rating leaves both views exactly as they were.
		if (rating != null) {
			setRating(rating.getRoundedAverage());
			setRatingVoters(rating.getTotalVoteCount());
		}
	}
}
