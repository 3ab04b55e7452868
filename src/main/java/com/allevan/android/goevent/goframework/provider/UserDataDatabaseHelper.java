/*
 * Manages the user-data SQLite database at schema version 6, which holds Markers, FavoriteActions
 * and two recommendation tables. onCreate builds all four tables. onUpgrade walks known older
 * versions forward step by step, and if the old version is not one it can migrate, it drops
 * everything and recreates it.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDataDatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "gouserdata.db";
	public static final int DATABASE_VERSION = 6;

	public static void deleteUserDataDatabase(Context context) {
		context.deleteDatabase(DATABASE_NAME);
	}

	private static void recreateRecommendationTables(SQLiteDatabase db) {
		String sql;

		// The referencing table is dropped before the table it points to, and both are recreated
		// empty, so any stored recommendations are lost.
		db.execSQL("DROP TABLE IF EXISTS RecommendationsFroms");
		db.execSQL("DROP TABLE IF EXISTS Recommendations");

		sql = "CREATE TABLE Recommendations (" //
				+ "object_id INTEGER, " //
				+ "type INTEGER, " //
				+ "title TEXT, " //
				+ "photo_suffix TEXT, " //
				+ "score REAL, " //
				+ "perfect_match INTEGER, " //
				+ "PRIMARY KEY (object_id,type)" //
				+ ")";

		db.execSQL(sql);

		// Each row links a recommended (id, type) pair to a source through a composite foreign key
		// onto the Recommendations primary key.
		sql = "CREATE TABLE RecommendationsFroms (" //
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ "title TEXT NOT NULL, " //
				+ "origin TEXT NOT NULL, " //
				+ "id INTEGER," //
				+ "type INTEGER," //
				+ "recommended_id INTEGER NOT NULL," //
				+ "recommended_type INTEGER NOT NULL," //
				+ "FOREIGN KEY (recommended_id,recommended_type) REFERENCES Recommendations(object_id,type)" //
				+ ")";

		db.execSQL(sql);
	}

	private void createFavoriteActionsTable(SQLiteDatabase db) {
		// Same definition as the FavoriteActions table in onCreate; a change to one must be
		// repeated in the other so that upgraded and fresh databases match.
		String sql = "CREATE TABLE FavoriteActions (" //
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " //
				+ "object_id INTEGER, " //
				+ "type INTEGER, " //
				+ "timestamp INTEGER, " //
				+ "must_sync INTEGER, " //
				+ "added INTEGER," //
				+ "UNIQUE (object_id,type)" //
				+ ")";

		db.execSQL(sql);
	}

	public UserDataDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private void migrateToVersion3(SQLiteDatabase db) {
		recreateRecommendationTables(db);
	}

	private void migrateToVersion4(SQLiteDatabase db) {
		recreateRecommendationTables(db);
	}

	private void dropNotesAndTickets(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS Notes");
		db.execSQL("DROP TABLE IF EXISTS Tickets");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE Markers (" //
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ "map_id INTEGER," //
				+ "position_x INTEGER," //
				+ "position_y INTEGER," //
				+ "title TEXT," //
				+ "subtitle TEXT" + ")";

		db.execSQL(sql);

		sql = "CREATE TABLE FavoriteActions (" //
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " //
				+ "object_id INTEGER, " //
				+ "type INTEGER, " //
				+ "timestamp INTEGER, " //
				+ "must_sync INTEGER, " //
				+ "added INTEGER," //
				+ "UNIQUE (object_id,type)" //
				+ ")";

		db.execSQL(sql);

		recreateRecommendationTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step rewrites oldVersion so the later checks continue the chain: 2 adds
		// FavoriteActions and moves to 3, 3 rebuilds recommendations and jumps to 5, and 5 drops
		// Notes and Tickets and ends at 6. The 4 branch therefore runs only when the upgrade
		// starts at 4.
		if (2 == oldVersion) {
			createFavoriteActionsTable(db);
			oldVersion = 3;
		}
		if (3 == oldVersion) {
			migrateToVersion3(db);
			oldVersion = 5;
		}
		if (4 == oldVersion) {
			migrateToVersion4(db);
			oldVersion = 5;
		}
		if (5 == oldVersion) {
			dropNotesAndTickets(db);
			oldVersion = 6;
		}
		// Any start not handled above, such as 1, leaves oldVersion below 6, so all four tables
		// are dropped and onCreate rebuilds them empty.
		if (oldVersion != 6) {
			db.execSQL("DROP TABLE IF EXISTS Markers");
			db.execSQL("DROP TABLE IF EXISTS FavoriteActions");
			db.execSQL("DROP TABLE IF EXISTS RecommendationsFroms");
			db.execSQL("DROP TABLE IF EXISTS Recommendations");

			onCreate(db);
		}
	}
}
