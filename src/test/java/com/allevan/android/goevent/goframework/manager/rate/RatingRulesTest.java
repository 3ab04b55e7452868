/*
 * Checks the arithmetic of Rating and where its level changes, under Robolectric, which supplies
 * the application Context that getLevel takes.
 */
package com.allevan.android.goevent.goframework.manager.rate;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.rate.model.Rating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a stage's rating shows: the server's average with the user's own rating until it is sent, and the level by object_rating_minimum (2). */
@RunWith(RobolectricTestRunner.class)
public class RatingRulesTest {

    @Test
    public void theUsersRatingCountsInTheAverageUntilTheServerHasIt() {
        // The server's figures are an average of 4 over 3 voters. Adding the unsent user rating of
        // 1 gives (4*3+1)/4 = 13/4 = 3.25 over 4 votes, and 3.25 gives 3 as the rounded average.
        Rating rating = new Rating(4f, 3);
        rating.userRating = 1;
        assertEquals(3.25f, rating.computeAverage(), 0.001f);
        assertEquals(3, rating.getRoundedAverage());
        assertEquals(4, rating.getTotalVoteCount());
        // sent: the server's answer holds it
        rating.submitted = true;
        // Once submitted, the server's figures already include the user's vote. The average
        // therefore stays 3.25 over 4, instead of counting the 1 twice, which would give (13+1)/5
        // = 2.8 over 5 votes.
        rating.setAverageRating(3.25f);
        rating.setVoterCount(4);
        assertEquals(3.25f, rating.computeAverage(), 0.001f);
        assertEquals(4, rating.getTotalVoteCount());
    }

    @Test
    public void anAverageShowsFromTheMinimumNumberOfRatings() {
        Context context = RuntimeEnvironment.getApplication();
        // These are the cases on each side of the minimum: 0 voters, 1 voter below it, and 2
        // voters reaching it. The average plays no part in the level.
        assertEquals(RatingManager.RatingLevel.NO_RATING, new Rating(0f, 0).getLevel(context));
        assertEquals(RatingManager.RatingLevel.NOT_ENOUGH_RATING, new Rating(3f, 1).getLevel(context));
        assertEquals(RatingManager.RatingLevel.RATING, new Rating(3f, 2).getLevel(context));
    }
}
