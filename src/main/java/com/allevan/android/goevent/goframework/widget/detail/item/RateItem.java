package com.allevan.android.goevent.goframework.widget.detail.item;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.rate.RatingManager;
import com.allevan.android.goevent.goframework.manager.rate.model.Rating;

public class RateItem {

    /**
     * The id of the rated content.
     */
    private int contentId;

    /**
     * The id of the subject the content is rated on.
     */
    private int subjectId;

    private Rating rating;

    private boolean alreadyRated;

    /**
     * Pending rating is used when the user has rated something in the current session but the view is still showing.
     */
    private int pendingRating;

    public RateItem(Context context, int contentId, int subjectId) {
        this.contentId = contentId;
        this.subjectId = subjectId;
        this.rating = RatingManager.getInstance(context).getRating(this.contentId, this.subjectId);
        // Integer.MIN_VALUE means no pending rating, because it can never win the Math.max in
        // getDisplayRating.
        this.pendingRating = Integer.MIN_VALUE;

        // Fixed once here: a stored user rating of 0 counts as not rated, and setting a pending
        // rating later never changes this flag.
        this.alreadyRated = rating.getUserRating() != 0;
    }

    public int getSubjectId() {
        return subjectId;
    }

    /**
     * Returns the rating to be displayed in the list - this could vary depending on whether the user has made a pending rating or not.
     */
    public int getDisplayRating() {
        // A pending rating can only raise the shown value. With a stored 3 and a pending 1 this
        // shows 3; with nothing stored and a pending 4 it shows 4.
        return Math.max(rating.getUserRating(), pendingRating);
    }

    public int getContentId() {
        return contentId;
    }

    public boolean isAlreadyRated() {
        return alreadyRated;
    }

    public void setPendingRating(int pendingRating) {
        this.pendingRating = pendingRating;
    }
}
