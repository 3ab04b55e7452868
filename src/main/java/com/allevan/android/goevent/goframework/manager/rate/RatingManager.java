/*
 * Keeps per-object ratings in memory, persists them to encrypted preferences and syncs them with a
 * server. Ratings live in a two-level map from rating type to object id; the constructor loads
 * that map from preferences and then forces a refresh. A refresh first sends any unsubmitted user
 * ratings and fetches only when nothing is pending. Both kinds of response pass through
 * parseResponse, which merges server averages and counts into the map and saves it. Network
 * callbacks run on OkHttp threads, so most map and pending-list access is synchronized on the
 * instance.
 */
package com.allevan.android.goevent.goframework.manager.rate;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.FlushableManager;
import com.allevan.android.goevent.goframework.manager.rate.model.Rating;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.TimeConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingManager implements FlushableManager {

  /**
   * Ten minutes; refreshIfStale does nothing until this long after the last request was sent or
   * attempted.
   */
  private static final long refreshIntervalMs = TimeConstants.MINUTE_IN_MILLIS * 10L;
  /**
   * Only these types are read from a server response; stored and submitted data can hold any type
   * present in the map.
   */
  private static int[] ratingTypes = {0, 2, 4};
  private static RatingManager instance;
  /**
   * Type to object id to Rating; set once in the constructor and not null after it.
   */
  private HashMap<Integer, HashMap<Integer, Rating>> ratings = null;
  /**
   * Ratings placed in the last submit body; rebuilt by buildRatingsJson and trimmed once a submit
   * succeeds.
   */
  private ArrayList<Rating> pendingRatings = new ArrayList<Rating>();
  /**
   * Zero marks the data as stale, so each failure path resets it to force a retry on the next
   * refreshIfStale.
   */
  private long lastFetchTime = 0;
  private OkHttpClient httpClient = new OkHttpClient();
  private Context context;

  private RatingManager(Context context) {
    this.context = context;

    // load ratings from shared prefs
    if (ratings == null) {
      // An empty stored string makes Gson return null, which is replaced by an empty map below.
      String jsonRatings = (new EncryptedSharedPreferences("goevent", context)).getString(PreferenceKeys.ratingKey(), "");
      HashMap<Integer, HashMap<Integer, Rating>> maybeRatings = new Gson().<HashMap<Integer, HashMap<Integer, Rating>>>fromJson(jsonRatings,
        new TypeToken<HashMap<Integer, HashMap<Integer, Rating>>>() {
        }.getType());
      if (maybeRatings == null) {
        maybeRatings = new HashMap<Integer, HashMap<Integer, Rating>>();
      }
      ratings = maybeRatings;
    }
    // Forced, so a new instance sends pending ratings or fetches regardless of the timestamp.
    refreshIfNeeded(true);
  }

  private void sendRequest(Request request, Callback callback) {
    // The timestamp is set before the config check, so with the feature disabled the next stale
    // check still waits a full interval.
    lastFetchTime = System.currentTimeMillis();
    if (!ConfigManager.getInstance(context).getBoolean("object_rating_enabled")) {
      return;
    }
    httpClient.newCall(request).enqueue(callback);
  }

  private void fetchRatings() {
    Request request = RatingRequests.buildFetchRequest(context);
    sendRequest(request, new Callback() {

      @Override
      public void onFailure(Call call, IOException e) {
        // Reset so the next refreshIfStale retries at once.
        lastFetchTime = 0;
      }

      @Override public void onResponse(Call call, Response response) throws IOException {
        parseResponse(response.body());
      }
    });
  }

  /**
   * Lazily created single instance; the context passed on the first call is the one kept for
   * preferences, config and auth lookups.
   */
  public static RatingManager getInstance(Context c) {
    if (instance == null) {
      instance = new RatingManager(c);
    }
    return instance;
  }

  /**
   * Looks up without inserting: a missing type or object yields defaultRating, which is not stored
   * here; callers that need it kept go through putRating.
   */
  private synchronized Rating getRatingOrDefault(int type, int objectId, Rating defaultRating) {
    HashMap<Integer, Rating> ratingsForType = ratings.get(type);
    if (ratingsForType == null) {
      ratingsForType = new HashMap<Integer, Rating>();
    }
    Rating rating = ratingsForType.get(objectId);
    if (rating == null) {
      rating = defaultRating;
    }
    return rating;
  }

  /**
   * Each type found as an array under its plural name is read entry by entry. A malformed entry
   * ends that type but keeps the entries already merged, and parsing moves on to the next type. An
   * empty object saves nothing, and an unreadable body or a top-level parse error resets
   * lastFetchTime so a retry follows.
   */
  private void parseResponse(ResponseBody data) {
    try {
      JSONObject result = new JSONObject(data.string());
      if (result.length() > 0) {
        // iterate over rating types
        for (int ratingType : ratingTypes) {
          String ratingTypeStr = PreferenceKeys.pluralTypeName(ratingType);
          if (result.has(ratingTypeStr)) {
            try {
              // iterate over items
              JSONArray items = result.getJSONArray(ratingTypeStr);
              for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);

                int objectId = item.getInt("object_id");
                float average = (float) item.getDouble("average");
                int count = item.getInt("count");

                // update rating
                updateRating(ratingType, objectId, average, count);
              }
            } catch (JSONException err) {
              // skip the rest of this type
            }
          }
        }

        // save results
        saveRatings();
      }
    } catch (JSONException | IOException e) {
      lastFetchTime = 0;
    }
  }

  /**
   * Collects every rating that is not yet submitted and has a user value, grouped into arrays
   * under each type's plural name; types with none are left out. The pending list is rebuilt to
   * hold exactly the ratings placed in the body.
   */
  private synchronized JSONObject buildRatingsJson() {
    JSONObject result = new JSONObject();
    pendingRatings.clear();
    for (Integer typeKey : ratings.keySet()) {
      HashMap<Integer, Rating> ratingsForType = ratings.get(typeKey);
      JSONArray ratingsJson = new JSONArray();
      for (Integer ratingKey : ratingsForType.keySet()) {
        Rating rating = ratingsForType.get(ratingKey);
        
        // save new ratings
        if (!rating.submitted && 
      	  rating.getUserRating() != Rating.NO_VALUE) {
      	  // add rating
          JSONObject ratingJson = buildRatingJson(ratingKey, rating);
          if (ratingJson.length() > 0) {
            ratingsJson.put(ratingJson);
            pendingRatings.add(rating);
        }
      }
        
      }
      // add array to json object
      if (ratingsJson.length() > 0) {
        try {
          result.put(PreferenceKeys.pluralTypeName(typeKey), ratingsJson);
        } catch (JSONException err) {
          // type left out of the request
        }
      }
    }
    return result;
  }

  private synchronized void saveRatings() {
    String ratingsJson = new Gson().toJson(
      ratings, new TypeToken<HashMap<Integer, HashMap<Integer, Rating>>>() {}.getType());
    (new EncryptedSharedPreferences("goevent", context)).edit().putString(PreferenceKeys.ratingKey(), ratingsJson).apply();
  }

  /**
   * Returns an empty object for a null rating, which buildRatingsJson then skips.
   */
  private JSONObject buildRatingJson(Integer objectId, Rating rating) {
    JSONObject result = new JSONObject();
    if (rating == null) {
      return result;
    }
    // add fields
    try {
      result.put("object_id", objectId);
      result.put("rating", rating.getUserRating());
    } catch (JSONException err) {
      // fields left out
    }
    return result;
  }

  /**
   * Returns true when a submit was queued, telling refreshIfNeeded to skip the separate fetch,
   * since the submit response is parsed as ratings data as well. The sent list is copied so the
   * callback marks exactly these ratings submitted, even if the pending list is rebuilt in the
   * meantime.
   */
  private synchronized boolean sendPendingRatings() {
    JSONObject data = buildRatingsJson();
    if (data.length() > 0) {
      final ArrayList<Rating> sentRatings = new ArrayList<Rating>(pendingRatings);
      Request request = RatingRequests.buildSubmitRequest(context, data);
      sendRequest(request, new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
          lastFetchTime = 0;
        }

        @Override public void onResponse(Call call, Response response) throws IOException {
            // A non-success reply leaves the ratings unsubmitted, so they go out again on the next
            // send, and resets the timestamp.
            if (!response.isSuccessful()) {
              lastFetchTime = 0;
              response.close();
              return;
            }
            // Locked because this runs on an OkHttp thread while other calls may rebuild the
            // pending list.
            synchronized (RatingManager.this) {
              for (Rating r : sentRatings) {
                r.submitted = true;
              }
              pendingRatings.removeAll(sentRatings);
            }

            parseResponse(response.body());
        }
      });
      // sending pending ratings
      return true;
    }
    return false;
  }

  /**
   * A new entry starts from the server values; an existing one keeps its user rating and submitted
   * flag and only takes the new average and count.
   */
  private synchronized void updateRating(int type, int objectId, float average, int count) {
    Rating rating = getRatingOrDefault(type, objectId, new Rating(average, count));
    rating.setAverageRating(average);
    rating.setVoterCount(count);
    putRating(type, objectId, rating);
  }

  private synchronized void storeUserRating(int type, int objectId, int value) {
    // A missing entry is created with the value; an existing one keeps its server average and
    // count.
    Rating rating = getRatingOrDefault(type, objectId, new Rating(value));
    rating.userRating = value;
    putRating(type, objectId, rating);
  }

  /**
   * The inner map is put back under its type so that a freshly created one becomes part of
   * ratings.
   */
  private synchronized void putRating(int type, int objectId, Rating rating) {
    // add rating to hashmap
    HashMap<Integer, Rating> ratingsForType = ratings.get(type);
    if (ratingsForType == null) {
      ratingsForType = new HashMap<Integer, Rating>();
    }
    ratingsForType.put(objectId, rating);
    ratings.put(type, ratingsForType);
  }

  private void refreshIfNeeded(boolean force) {
    long now = System.currentTimeMillis();
    // Example: with lastFetchTime 1,000,000 and now 1,500,000, the check 1,600,000 <= 1,500,000 is
    // false, so nothing is sent; a lastFetchTime of 0 is always stale.
    boolean isStale = lastFetchTime + refreshIntervalMs <= now;
    if (force || isStale) {
      boolean pending = sendPendingRatings();
      if (!pending) {
        fetchRatings();
      }
    }
  }

  // public api
  public Rating getRating(int type, int objectId) {
    // A miss returns a new, unstored Rating with no user value; a hit returns the live stored
    // object.
    return getRatingOrDefault(type, objectId, new Rating(Rating.NO_VALUE));
  }

  /**
   * Saved locally before sending, so the value is kept even if the submit fails or the feature is
   * off; the send ignores staleness.
   */
  public void submitRating(int type, int objectId, int userRating) {
    // store user rating
    storeUserRating(type, objectId, userRating);
    saveRatings();
    // save user ratings to server
    sendPendingRatings();
  }

  public void refreshIfStale() {
    refreshIfNeeded(false);
  }

  @Override
  public void flush(Context context) {
  }

  /**
   * Result of Rating.getLevel: no votes, fewer votes than the configured minimum, or enough to
   * show.
   */
  public enum RatingLevel {
    NO_RATING,
    NOT_ENOUGH_RATING,
    RATING,
  }
}
