/*
 * Opens the multimedia SQLite database at schema version 9, creating the Albums, Photos and Videos
 * tables on first open. Upgrades from an earlier version drop and recreate those three tables,
 * discarding their rows, and an upgrade from version 8 also drops four older tables first.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MultimediaDatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "gomultimedia.db";
	public static final int DATABASE_VERSION = 9;

	public static void deleteMultimediaDatabase(Context context) {
		context.deleteDatabase(DATABASE_NAME);
	}

	public MultimediaDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps _id values from being reused after deletes; Photos.album_id refers
		// to these ids.
		String sql = "CREATE TABLE Albums (" //
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ "goevent_id TEXT," //
				+ "title TEXT," //
				+ "subtitle TEXT," //
				+ "image_url TEXT," //
				+ "can_upload BOOLEAN," //
				+ "can_comment BOOLEAN," //
				+ "sort_order INTEGER," //
				+ "nb_photos INTEGER" + ")";

		db.execSQL(sql);

		// album_id is declared as a reference to Albums(_id); SQLite only enforces it when foreign
		// keys are switched on for the connection.
		sql = "CREATE TABLE Photos (" //
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ "goevent_id TEXT," //
				+ "album_id INTEGER REFERENCES Albums(_id)," //
				+ "title TEXT," //
				+ "author TEXT," //
				+ "image_url TEXT," //
				+ "thumbnail_url TEXT," //
				+ "sort_order INTEGER," //
				+ "datetime DATETIME" + ")";

		db.execSQL(sql);

		sql = "CREATE TABLE Videos (" //
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ "goevent_id INTEGER," //
				+ "title TEXT," //
				+ "copyright TEXT," //
				+ "video_url TEXT," //
				+ "thumbnail_url TEXT," //
				+ "datetime DATETIME," //
				+ "sort_order INTEGER," //
				+ "hosted_by INTEGER" + ")";

		db.execSQL(sql);
	}

	private void dropLegacyTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS Comments");
		db.execSQL("DROP TABLE IF EXISTS Podcasts");
		db.execSQL("DROP TABLE IF EXISTS Soundclouds");
		db.execSQL("DROP TABLE IF EXISTS DeezerTracks");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: from 8 the legacy tables go first, then the check below also holds since 8 !=
		// 9, so Albums, Photos and Videos are rebuilt; from 7 only the rebuild runs.
		if (8 == oldVersion) {
			dropLegacyTables(db);
		}
		if (oldVersion != 9) {
			db.execSQL("DROP TABLE IF EXISTS Albums");
			db.execSQL("DROP TABLE IF EXISTS Photos");
			db.execSQL("DROP TABLE IF EXISTS Videos");

			onCreate(db);
		}
	}
}
