/*
 * Opens the feed SQLite database, creating the Rss and Tweets tables on first open and rebuilding
 * both from scratch on upgrade; deleteFeedDatabase removes the whole database file by name.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = FeedDatabaseHelper.class.getSimpleName();

	public static final String DATABASE_NAME = "gofeed.db";
	public static final int DATABASE_VERSION = 1;

	public static void deleteFeedDatabase(Context context) {
		context.deleteDatabase(DATABASE_NAME);
	}

	public FeedDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables use _id as INTEGER PRIMARY KEY, so a row inserted without _id gets the
		// rowid, and priority and header_flag start at 0 when not given.
		String sql = "CREATE TABLE Rss (_id INTEGER PRIMARY KEY," //
				+ "title TEXT," //
				+ "subtitle TEXT," //
				+ "content TEXT," //
				+ "content_url TEXT," //
				+ "thumbnail_url TEXT," //
				+ "image_url TEXT," //
				+ "date DATE," //
				+ "rss_type INTEGER," //
				+ "priority INTEGER DEFAULT 0," //
				+ "header_flag INTEGER DEFAULT 0" //
				+ ")";

		db.execSQL(sql);

		sql = "CREATE TABLE Tweets (" //
				+ "_id INTEGER PRIMARY KEY," //
				+ "user_name TEXT," //
				+ "user_id INTEGER," //
				+ "text TEXT," //
				+ "created_at TEXT," //
				+ "profile_image_url TEXT," //
				+ "header_flag INTEGER DEFAULT 0" //
				+ ")";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For any old version other than 1, both tables are dropped with their rows and recreated
		// through onCreate, so no data survives the upgrade.
		if (oldVersion != 1) {
			db.execSQL("DROP TABLE IF EXISTS Rss");
			db.execSQL("DROP TABLE IF EXISTS Tweets");
			onCreate(db);
		}
	}
}
