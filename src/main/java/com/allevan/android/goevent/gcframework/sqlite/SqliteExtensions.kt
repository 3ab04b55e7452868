package com.allevan.android.goevent.gcframework.sqlite

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/** Runs a raw query without arguments; null when the query fails. */
fun SQLiteDatabase.rawQuery(query: String): Cursor? = CursorReader.rawQuery(this, query)

/** The string of the column with this name; null when the column is missing or NULL. */
fun Cursor.getString(columnName: String): String? = CursorReader.getString(this, columnName)
