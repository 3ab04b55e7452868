/*
 * Exposes the Albums, Photos and Videos tables through content URIs. Each operation matches the
 * URI, maps it to a table with tableOf, and narrows it with selectionOf to an item's _id or to an
 * album's photos. An unknown URI throws from tableOf. Reads register their URI on the cursor, and
 * every write calls notifyChange on the same URI. bulkInsert does its updates, inserts and
 * deletions in one transaction.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider of the multimedia database (gomultimedia.db): the albums, their photos and the videos, authority
 * {@link MultimediaContract#AUTHORITY}. A sync stores a whole list at once (bulkInsert): the items are matched by their
 * GoEvent id (an album's photos within the album), so that the local ids stay, and the items the list no longer holds
 * are removed.
 */
public class MultimediaProvider extends ContentProvider {

	private static final int ALBUMS = 100;
	private static final int ALBUM_ID = 101;
	private static final int ALBUM_PHOTOS = 102;
	private static final int PHOTOS = 200;
	private static final int PHOTO_ID = 201;
	private static final int VIDEOS = 300;
	private static final int VIDEO_ID = 301;

	/**
	 * Filled by the static block below when the class loads. albums/#/photos is a distinct
	 * pattern, so it never matches albums/#.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(MultimediaContract.AUTHORITY, "albums", ALBUMS);
		URI_MATCHER.addURI(MultimediaContract.AUTHORITY, "albums/#", ALBUM_ID);
		URI_MATCHER.addURI(MultimediaContract.AUTHORITY, "albums/#/photos", ALBUM_PHOTOS);
		URI_MATCHER.addURI(MultimediaContract.AUTHORITY, "photos", PHOTOS);
		URI_MATCHER.addURI(MultimediaContract.AUTHORITY, "photos/#", PHOTO_ID);
		URI_MATCHER.addURI(MultimediaContract.AUTHORITY, "videos", VIDEOS);
		URI_MATCHER.addURI(MultimediaContract.AUTHORITY, "videos/#", VIDEO_ID);
	}

	private MultimediaDatabaseHelper databaseHelper;

	private static String tableOf(int match, Uri uri) {
		switch (match) {
		case ALBUMS:
		case ALBUM_ID:
			return "Albums";
		case ALBUM_PHOTOS:
		case PHOTOS:
		case PHOTO_ID:
			return "Photos";
		case VIDEOS:
		case VIDEO_ID:
			return "Videos";
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	/** The selection narrowed to the item or the album the uri names. */
	private static String selectionOf(int match, Uri uri, String selection) {
		String clause;
		// Item URIs filter on their trailing id. For albums/5/photos the path segments are albums,
		// 5 and photos, so segment 1 gives "album_id=5".
		if (match == ALBUM_ID || match == PHOTO_ID || match == VIDEO_ID) {
			clause = "_id=" + uri.getLastPathSegment();
		} else if (match == ALBUM_PHOTOS) {
			clause = "album_id=" + uri.getPathSegments().get(1);
		} else {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? clause : clause + " AND (" + selection + ")";
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public boolean onCreate() {
		databaseHelper = new MultimediaDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = URI_MATCHER.match(uri);
		Cursor cursor = databaseHelper.getReadableDatabase().query(tableOf(match, uri), projection,
				selectionOf(match, uri, selection), selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		int match = URI_MATCHER.match(uri);
		// Derived from the table name: albums/3 gives vnd.android.cursor.item/vnd.goevent.albums,
		// and albums/5/photos gives vnd.android.cursor.dir/vnd.goevent.photos.
		String kind = match == ALBUM_ID || match == PHOTO_ID || match == VIDEO_ID ? "item" : "dir";
		return "vnd.android.cursor." + kind + "/vnd.goevent." + tableOf(match, uri).toLowerCase();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		long id = databaseHelper.getWritableDatabase().insert(tableOf(match, uri), null, values);
		notifyChange(uri);
		// albums with a new row id of 12 gives albums/12.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Stores the whole list of a collection (all albums, an album's photos, all videos).
	 *
	 * @return the number of items that were not known before
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int match = URI_MATCHER.match(uri);
		String table = tableOf(match, uri);
		// The scope is null for the whole-table URIs and "album_id=5" for albums/5/photos. It
		// limits the final deletion to the collection being synced.
		String scope = selectionOf(match, uri, null);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		List<String> kept = new ArrayList<>();
		int added = 0;
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				String goeventId = String.valueOf(v.getAsString("goevent_id"));
				// Each id is quoted as an SQL literal for the NOT IN list built after the loop.
				kept.add(DatabaseUtils.sqlEscapeString(goeventId));
				// Within albums/5/photos this becomes "album_id=5 AND (goevent_id=?)". A photo is
				// matched only inside its album, and a matched row keeps its local _id.
				String same = selectionOf(match, uri, "goevent_id=?");
				if (db.update(table, v, same, new String[] { goeventId }) == 0) {
					db.insert(table, null, v);
					added++;
				}
			}
			// With ids a1 and a2 kept, this deletes rows in scope where "goevent_id NOT IN
			// ('a1','a2')". Items the list no longer holds are removed, and other albums' photos
			// are untouched.
			String gone = "goevent_id NOT IN (" + TextUtils.join(",", kept) + ")";
			db.delete(table, scope == null ? gone : scope + " AND " + gone, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Observers are notified after the transaction ends, whether it committed or rolled back.
		notifyChange(uri);
		return added;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		int count = databaseHelper.getWritableDatabase().update(tableOf(match, uri), values,
				selectionOf(match, uri, selection), selectionArgs);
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
