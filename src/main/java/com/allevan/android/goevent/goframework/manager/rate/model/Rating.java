/*
 * Holds one object's rating: the server average and voter count, plus the user's own value and
 * whether it has been submitted. The serialized names define the format saved to preferences, so
 * renaming them breaks reading stored data. Until the user's value is submitted, the average and
 * the vote count include it as one extra vote.
 */
package com.allevan.android.goevent.goframework.manager.rate.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.rate.RatingManager;

public class Rating {

  /**
   * Sentinel for no user rating; it is the default for userRating and is checked before the user's
   * value counts as a vote.
   */
  public static int NO_VALUE;

  @SerializedName("average_rating")
  private float averageRating = 0;

  @SerializedName("voter_count")
  private int voterCount = 0;

  @SerializedName("user_rating")
  public int userRating = NO_VALUE;

  @SerializedName("submitted")
  public boolean submitted = false;

  public Rating(int value) {
    userRating = value;
  }

  public Rating(float average, int count) {
    averageRating = average;
    voterCount = count;
  }

  // average including the user's rating while it is not yet submitted
  public float computeAverage() {
    if (!submitted && userRating != NO_VALUE) {
      // Example: an average of 4.0 over 3 voters with an unsubmitted 2 gives (12 + 2) / 4 = 3.5.
      return (averageRating * voterCount + userRating) / (voterCount + 1);
    }
    return averageRating;
  }

  public RatingManager.RatingLevel getLevel(Context context) {
    // Uses only the server count, so an unsubmitted user rating does not lift a zero-vote object
    // out of NO_RATING.
    if (voterCount > 0) {
      int minVotesForRating = ConfigManager.getInstance(context).getInt("object_rating_minimum");
      if (voterCount >= minVotesForRating) {
        return RatingManager.RatingLevel.RATING;
      } else {
        return RatingManager.RatingLevel.NOT_ENOUGH_RATING;
      }
    } else {
      return RatingManager.RatingLevel.NO_RATING;
    }
  }

  public int getRoundedAverage() {
    // Math.round rounds halves up, so 3.5 shows as 4.
    return Math.round(computeAverage());
  }

  public int getUserRating() {
    return userRating;
  }

  public int getTotalVoteCount() {
    // Matches computeAverage: 3 voters plus an unsubmitted user value gives 4.
    return voterCount + (!submitted && userRating != NO_VALUE ? 1 : 0);
  }

  public void setAverageRating(float newAverage) {
    averageRating = newAverage;
  }

  public void setVoterCount(int newCount) {
    voterCount = newCount;
  }
}
