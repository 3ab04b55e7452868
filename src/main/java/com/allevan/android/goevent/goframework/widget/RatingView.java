/*
 * Shows a rating either as a five-star view or as a short text message, chosen by the level the
 * rating reports. loadRating fetches the rating by type and id from the rating manager and passes
 * it to setRating. setRating shows one view and hides the other.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.view.FiveStarsWithNumberView;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.rate.RatingManager;
import com.allevan.android.goevent.goframework.manager.rate.model.Rating;

import fm.golive.copenhellf6afdf3d.R;

public class RatingView extends FrameLayout {
    FiveStarsWithNumberView ratingView;
    TextView stateText;

    public RatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private String getStateMessage(RatingManager.RatingLevel ratingLevel) {
        // One text key for NOT_ENOUGH_RATING and another for every other level.
        int messageKey = (ratingLevel == RatingManager.RatingLevel.NOT_ENOUGH_RATING) ? 51568 : 51567;

        return TextManager.getInstance(getContext()).getText(messageKey);
    }

    private void initViews() {
        // Inflates the layout into this view; both lookups below need these ids in it.
        inflate(getContext(), R.layout.rating_view, this);

        ratingView = findViewById(R.id.five_stars_with_number);

        stateText = findViewById(R.id.rating_state);
        // The message uses the theme's list-cell text colour.
        stateText.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_text"));
    }

    public void loadRating(int type, int id) {
        setRating(RatingManager.getInstance(getContext()).getRating(type, id));
    }

    public void setRating(Rating rating) {
        // The level is computed by the rating itself with this view's context, and the switch
        // below acts on it.
        RatingManager.RatingLevel ratingLevel = rating.getLevel(getContext());

        switch (ratingLevel) {
            case RATING:
                // RATING hides the message and shows the star view filled with this rating.
                stateText.setVisibility(View.GONE);

                ratingView.setRating(rating);
                ratingView.setVisibility(View.VISIBLE);
                break;
            case NOT_ENOUGH_RATING:
                // Fall through
            case NO_RATING:
                // Both lower levels hide the stars and show the message that matches the level.
                ratingView.setVisibility(View.GONE);
                stateText.setText(getStateMessage(ratingLevel));
                stateText.setVisibility(View.VISIBLE);
                break;
        }
    }
}
