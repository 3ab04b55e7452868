/*
 * Serves the user-data database through a ContentProvider and maps four collection paths to codes:
 * markers 100, favorite_actions 400, values 500 (the Recommendations table) and
 * recommendationsfroms 600. Each operation switches on the code and throws
 * UnsupportedOperationException for a URI that does not match. Favorite actions are written as
 * insert-or-replace rows. Recommendations are read through one fixed query that joins in their
 * origins.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.SelectionBuilder;

public class UserDataProvider extends ContentProvider {
	private static final String TAG = UserDataProvider.class.getSimpleName();
	private static final UriMatcher URI_MATCHER = buildUriMatcher();
	private UserDataDatabaseHelper databaseHelper;

	/**
	 * Only bare collection paths are registered, so a URI with an id appended, such as one from
	 * getUriForId, does not match and the operations below throw.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		final String authority = UserDataContract.AUTHORITY;

		matcher.addURI(authority, "markers", 100);
		matcher.addURI(authority, "favorite_actions", 400);
		matcher.addURI(authority, "values", 500);
		matcher.addURI(authority, "recommendationsfroms", 600);

		return matcher;
	}

	private void insertFavoriteAction(ContentValues v, SQLiteDatabase db) {
		// Because of the UNIQUE (object_id, type) key, a second action for the same object
		// replaces the earlier row instead of failing; a key missing from the values binds NULL.
		String sql = "INSERT OR REPLACE INTO FavoriteActions (object_id,type,timestamp,must_sync,added) VALUES (?,?,?,?,?)";
		db.execSQL(
				sql,
				new Object[] { v.get(UserDataContract.FavoriteActionColumns.OBJECT_ID),
						v.get(UserDataContract.FavoriteActionColumns.OBJECT_TYPE),
						v.get(UserDataContract.FavoriteActionColumns.TIMESTAMP),
						v.get(UserDataContract.FavoriteActionColumns.TO_BE_SYNCED),
						v.get(UserDataContract.FavoriteActionColumns.ADDED) });
	}

	private void notifyChange(Uri uri) {
		if (uri != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	private Cursor queryRecommendations(SQLiteDatabase db) {
		// Lists recommendations with columns renamed. ReferencedBy joins, with ", ", the titles of
		// the RecommendationsFroms rows whose recommended id and type equal this row's key; two
		// rows titled A and B give "A, B". Recommendations with no such rows get NULL and are
		// filtered out. Perfect matches come first, then higher scores.
		String req = "SELECT" //
				+ " " + UserDataContract.RecommendationColumns.OBJECT_ID + " AS " + BaseColumns._ID + "," //
				+ UserDataContract.RecommendationColumns.OBJECT_TYPE + " AS Type,"//
				+ " " + UserDataContract.RecommendationColumns.TITLE + " AS Title,"//
				+ " " + UserDataContract.RecommendationColumns.PHOTO_SUFFIX + " AS PhotoSuffix,"//
				+ " " + UserDataContract.RecommendationColumns.SCORE + " AS Score,"//
				+ " " + UserDataContract.RecommendationColumns.PERFECT_MATCH + " AS PerfectMatch,"//
				+ " (" //
				+ " SELECT group_concat(RecommendationsFroms." + UserDataContract.ValueColumns.TITLE + ",', ') "//
				+ " FROM RecommendationsFroms"//
				+ " WHERE" //
				+ " " + UserDataContract.ValueColumns.RECOMMENDED_ID + " = " + UserDataContract.RecommendationColumns.OBJECT_ID//
				+ " AND " + UserDataContract.ValueColumns.RECOMMENDED_TYPE + " = Recommendations.type"//
				+ ") AS ReferencedBy"//
				+ " FROM Recommendations"//
				+ " WHERE " //
				+ " ReferencedBy IS NOT NULL "//
				+ " ORDER BY PerfectMatch DESC, Score DESC"//
		;

		return db.rawQuery(req, null);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String tag = "bulkInsert(uri=" + uri + ", values=" + values + ")";
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();

		int match = URI_MATCHER.match(uri);
		switch (match) {
		case 100:
			db.beginTransaction();
			try {
				for (ContentValues v : values) {
					// Each entry updates the marker whose _id it carries, so every ContentValues
					// must include _id or a NullPointerException is thrown; all updates share one
					// transaction and roll back together on failure.
					update(uri, v, UserDataContract.MarkerColumns._ID + "=?", new String[] { v.getAsLong(UserDataContract.MarkerColumns._ID).toString() });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			// The count returned is the number of entries given, not the number of rows changed.
			return values.length;

		case 400:
			db.beginTransaction();
			try {
				for (ContentValues v : values) {
					insertFavoriteAction(v, db);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			return values.length;

		default:
			// Other codes fall back to the framework default, which calls insert once per entry.
			return super.bulkInsert(uri, values);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		SelectionBuilder builder = new SelectionBuilder();

		int count = 0;
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case 100:
			builder.table("Markers");
			builder.where(selection, selectionArgs);
			count = builder.delete(db);
			break;

		case 400:
			builder.table("FavoriteActions");
			// With no selection, the condition object_id >= 0 is used, which removes every row
			// with a non-negative object id.
			builder.where(TextUtils.isEmpty(selection) ? UserDataContract.FavoriteActionColumns.OBJECT_ID + " >= 0" : selection, selectionArgs);
			count = builder.delete(db);
			break;

		case 500:
			builder.table("Recommendations");
			builder.where(TextUtils.isEmpty(selection) ? UserDataContract.RecommendationColumns.OBJECT_ID + " >= 0" : selection, selectionArgs);
			count = builder.delete(db);
			break;

		case 600:
			builder.table("RecommendationsFroms");
			builder.where(TextUtils.isEmpty(selection) ? UserDataContract.ValueColumns._ID + " >= 0" : selection, selectionArgs);
			count = builder.delete(db);
			break;

		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		notifyChange(uri);

		return count;
	}

	@Override
	public String getType(Uri uri) {
		int match = URI_MATCHER.match(uri);

		switch (match) {
		case 100:
			return "vnd.android.cursor.dir/vnd.goevent.marker";

		case 400:
			return "vnd.android.cursor.dir/vnd.goevent.favoriteactions";

		case 500:
			return UserDataContract.RecommendationColumns.OBJECT_TYPE;

		case 600:
			return UserDataContract.ValueColumns.ORIGIN;

		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		Uri newUri = null;
		int match = URI_MATCHER.match(uri);

		switch (match) {
		case 100:
			// insertOrThrow raises SQLException on failure instead of returning -1, so the marker
			// URI is built from a real row id.
			long id = db.insertOrThrow("Markers", null, values);
			newUri = UserDataContract.MarkerColumns.getUriForId(id);
			break;

		case 400:
			// The insert-or-replace statement gives back no row id, so this case returns a null
			// URI.
			insertFavoriteAction(values, db);
			break;

		case 500:
			id = db.insertOrThrow("Recommendations", null, values);
			// The id is the SQLite rowid of the new row; both this case and the 600 case build the
			// returned URI under the values path.
			newUri = UserDataContract.ValueColumns.getUriForId(id);
			break;

		case 600:
			id = db.insertOrThrow("RecommendationsFroms", null, values);
			newUri = UserDataContract.ValueColumns.getUriForId(id);
			break;

		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		if (uri != null) {
			notifyChange(uri);
		}

		return newUri;
	}

	@Override
	public boolean onCreate() {
		this.databaseHelper = new UserDataDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
		SelectionBuilder builder = new SelectionBuilder();

		int match = URI_MATCHER.match(uri);
		switch (match) {
		case 100:
			builder.table("Markers");
			builder.where(selection, selectionArgs);
			return builder.query(db, projection, sortOrder);

		case 400:
			builder.table("FavoriteActions");
			builder.where(selection, selectionArgs);
			return builder.query(db, projection, sortOrder);

		case 500:
			// Projection, selection, arguments and sort order are all ignored for this code; code
			// 600 has no query case and throws.
			return queryRecommendations(db);

		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
		SelectionBuilder builder = new SelectionBuilder();

		int count = 0;
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case 100:
			builder.table("Markers");
			builder.where(selection, selectionArgs);
			count = builder.update(db, values);
			// Only marker updates notify observers; favorite-action updates change rows without a
			// notification.
			notifyChange(uri);

			break;

		case 400:
			builder.table("FavoriteActions");
			builder.where(selection, selectionArgs);
			count = builder.update(db, values);

			break;

		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}

		return count;
	}
}
