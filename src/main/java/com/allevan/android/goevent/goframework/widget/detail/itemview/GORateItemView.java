/*
 * Shows one rating row for a RateItem: a state label, a RatingBar and a submit button, themed when
 * the view is built. setObject binds an item and makes the bar locked or editable depending on
 * whether the item was already rated. The rating listener then shows or hides the submit button
 * and records a pending rating on the item. The submit listener sends the rounded rating to the
 * RatingManager and locks the row. setObject must run before the bar changes, since both listeners
 * use the bound item.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.rate.RatingManager;
import com.allevan.android.goevent.goframework.manager.rate.model.Rating;
import com.allevan.android.goevent.goframework.widget.detail.item.RateItem;

import fm.golive.copenhellf6afdf3d.R;

public class GORateItemView extends LinearLayout {

    TextView stateTextView;

    RatingBar ratingBar;

    Button submitButton;

    RateItem item;

    public GORateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GORateItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The listener fields below are assigned by instance initializers, which run right after
        // super() and so before this call; without that order the listeners set here would be
        // null.
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.details_rate_list_item, this);
        stateTextView = findViewById(R.id.rate_state_text_view);
        ratingBar = findViewById(R.id.rate_bar);
        ratingBar.setOnRatingBarChangeListener(ratingListener);
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitListener);
        // submit button title
        submitButton.setText(TextManager.getInstance(getContext()).getText(51566));
        submitButton.setTextColor(ThemeDrawables.getInstance(getContext()).createButtonTextColorList());
        ViewUtils.setBackgroundDrawable(submitButton,ThemeDrawables.getInstance(getContext()).createButtonDrawable(true));
    }

    public void setObject(RateItem item) {
        this.item = item;
        int stateTextId;
        // Takes the larger of the stored user rating and any pending rating, so an unsubmitted
        // choice survives rebinding the same item.
        int displayRating = item.getDisplayRating();
        ratingBar.setRating(displayRating);
        if (this.item.isAlreadyRated()) {
            // "submitted" title
            stateTextId = 51564;
            ratingBar.setIsIndicator(true);
        } else {
            // "rank" title
            stateTextId = 51565;
            ratingBar.setIsIndicator(false);
        }
        stateTextView.setText(TextManager.getInstance(getContext()).getText(stateTextId));
        // Decided after setRating, so this is the visibility in force when setObject returns:
        // hidden when there is nothing to show or the item is already rated.
        submitButton.setVisibility(displayRating == Rating.NO_VALUE || item.isAlreadyRated() ? View.GONE : View.VISIBLE);
    }

    private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            // Only a positive rating offers submit; moving the bar back to zero hides the button
            // again.
            if (rating > 0) {
                submitButton.setVisibility(View.VISIBLE);
            }
            else {
                submitButton.setVisibility(View.GONE);
            }

            // record pending rating in case view has to be re-drawn.
            item.setPendingRating(Math.round(rating));
        }
    };

    private OnClickListener submitListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Math.round turns the bar's float into an int, e.g. 3.5 becomes 4; locking the bar
            // and hiding the button leaves no second submit in this row until setObject runs
            // again.
            RatingManager.getInstance(getContext()).submitRating(item.getContentId(), item.getSubjectId(), Math.round(ratingBar.getRating()));
            ratingBar.setIsIndicator(true);
            submitButton.setVisibility(View.GONE);
            stateTextView.setText(TextManager.getInstance(getContext()).getText(51564));
        }
    };
}
