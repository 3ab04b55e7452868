/*
 * Exposes the Rss and Tweets tables through content URIs. Each operation matches the URI once,
 * maps the result to a table with tableOf and narrows item URIs to their row with selectionOf. An
 * unknown URI throws instead of touching the database. Reads register the URI on the returned
 * cursor, and every write calls notifyChange on the same URI, so open cursors on it are told to
 * reload.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Content provider of the feed database (gofeed.db): the RSS items and the tweets, authority {@link FeedContract#AUTHORITY}.
 */
public class FeedProvider extends ContentProvider {

	/**
	 * Column lists of the feed tables, in the order the feed screens read them by index.
	 */
	public static class Projections {
		public static final String[] RSS = new String[] { "_id", "title", "subtitle", "thumbnail_url", "image_url", "content",
				"content_url", "rss_type", "date", "priority", "header_flag" };
	}

	/**
	 * Match codes: the hundreds pick the table and a trailing 1 marks a single-item URI ending in
	 * a numeric id.
	 */
	private static final int RSS = 100;
	private static final int RSS_ID = 101;
	private static final int TWEETS = 200;
	private static final int TWEETS_ID = 201;

	/**
	 * Built once per process; the # patterns only match a numeric last segment, so the id spliced
	 * into SQL below is digits.
	 */
	private static final UriMatcher URI_MATCHER = buildUriMatcher();

	private FeedDatabaseHelper databaseHelper;

	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(FeedContract.AUTHORITY, "rss", RSS);
		matcher.addURI(FeedContract.AUTHORITY, "rss/#", RSS_ID);
		matcher.addURI(FeedContract.AUTHORITY, "tweets", TWEETS);
		matcher.addURI(FeedContract.AUTHORITY, "tweets/#", TWEETS_ID);
		return matcher;
	}

	private static String tableOf(int match, Uri uri) {
		switch (match) {
		case RSS:
		case RSS_ID:
			return "Rss";
		case TWEETS:
		case TWEETS_ID:
			return "Tweets";
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	/**
	 * Adds the id of an item uri to the selection.
	 */
	private static String selectionOf(int match, Uri uri, String selection) {
		// For rss/42 with selection "date>?", the result is "_id=42 AND (date>?)". The parentheses
		// keep an OR in the caller's selection from escaping the id clause.
		if (match != RSS_ID && match != TWEETS_ID) {
			return selection;
		}
		String idClause = "_id=" + uri.getLastPathSegment();
		return TextUtils.isEmpty(selection) ? idClause : idClause + " AND (" + selection + ")";
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public boolean onCreate() {
		databaseHelper = new FeedDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = URI_MATCHER.match(uri);
		Cursor cursor = databaseHelper.getReadableDatabase().query(tableOf(match, uri), projection,
				selectionOf(match, uri, selection), selectionArgs, null, null, sortOrder);
		// This ties the cursor to the URI that notifyChange is later called with after writes.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case RSS:
			return "vnd.android.cursor.dir/vnd.goevent.rss";
		case RSS_ID:
			return "vnd.android.cursor.item/vnd.goevent.rss";
		case TWEETS:
			return "vnd.android.cursor.dir/vnd.goevent.tweet";
		case TWEETS_ID:
			return "vnd.android.cursor.item/vnd.goevent.tweet";
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		// CONFLICT_REPLACE replaces an existing row that clashes on a unique column such as _id,
		// instead of failing.
		long id = databaseHelper.getWritableDatabase().insertWithOnConflict(tableOf(match, uri), null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		notifyChange(uri);
		// A negative id means the insert failed, so there is no row URI to return.
		return id < 0 ? null : uri.buildUpon().appendPath(Long.toString(id)).build();
	}

	/**
	 * Stores the items of a feed: known items (same _id) are updated, the others added.
	 *
	 * @return the number of items that were not known before
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int match = URI_MATCHER.match(uri);
		String table = tableOf(match, uri);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int added = 0;
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				// CONFLICT_IGNORE makes a clash return -1 instead of throwing. A value with an _id
				// already stored therefore falls to the update and is not counted; every other
				// value adds a row.
				if (db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_IGNORE) >= 0) {
					added++;
				} else {
					db.update(table, v, "_id=?", new String[] { v.getAsString("_id") });
				}
			}
			// All rows are committed together, and observers are notified only after the
			// transaction ends.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange(uri);
		return added;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		int count = databaseHelper.getWritableDatabase().update(tableOf(match, uri), values,
				selectionOf(match, uri, selection), selectionArgs);
		// Observers are notified even when no row matched.
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		int count = databaseHelper.getWritableDatabase().delete(tableOf(match, uri),
				selectionOf(match, uri, selection), selectionArgs);
		notifyChange(uri);
		return count;
	}
}
