/*
 * Defines the content URIs and column names for the user-data authority, matching the tables that
 * UserDataDatabaseHelper creates: favorite actions, recommendations, the rows linking
 * recommendations to their origins, and markers.
 */
package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class UserDataContract {

	public static final String AUTHORITY = "fm.golive.copenhellf6afdf3d" + ".userdata";

	private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

	public static class FavoriteActionColumns implements BaseColumns {

		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("favorite_actions").build();

		/**
		 * These are the FavoriteActions columns; object_id and type together form that table's
		 * unique key.
		 */
		public static final String OBJECT_ID = "object_id";
		public static final String OBJECT_TYPE = "type";
		public static final String TIMESTAMP = "timestamp";
		public static final String TO_BE_SYNCED = "must_sync";
		public static final String ADDED = "added";
	}

	/**
	 * Column names of the Recommendations table; no URI is defined here, since the provider
	 * reaches that table through the "values" path.
	 */
	public static class RecommendationColumns {

		public static final String OBJECT_ID = "object_id";
		public static final String OBJECT_TYPE = "type";
		public static final String TITLE = "title";
		public static final String SCORE = "score";
		public static final String PHOTO_SUFFIX = "photo_suffix";
		public static final String PERFECT_MATCH = "perfect_match";
	}

	public static class ValueColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("values").build();

		public static Uri getUriForId(long valueID) {
			// Zero is rejected as well as negatives: any id of 0 or less returns null, and only
			// ids from 1 upward give .../values/<id>.
			if (valueID > 0) {
				return CONTENT_URI.buildUpon().appendPath(Long.toString(valueID)).build();
			}

			return null;
		}

		/**
		 * Title, origin and the recommended id and type are RecommendationsFroms columns; the
		 * recommended pair points at a Recommendations row.
		 */
		public static final String _ID = "_id";
		public static final String TITLE = "title";
		public static final String RECOMMENDED_ID = "recommended_id";
		public static final String RECOMMENDED_TYPE = "recommended_type";
		public static final String ORIGIN = "origin";
	}

	public static class MarkerColumns implements BaseColumns {
		public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("markers").build();

		public static Uri getUriForId(long markerID) {
			if (markerID > 0) {
				return CONTENT_URI.buildUpon().appendPath(Long.toString(markerID)).build();
			}

			return null;
		}
	}
}
