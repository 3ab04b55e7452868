/*
 * Collects a table name and a selection joined with AND, together with its positional arguments,
 * then runs one SQLite query, update or delete with them. Call table() and any where() before the
 * final call. The builder keeps its state, so each where() adds to the earlier ones.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the table and WHERE clause of a content provider's query, update or delete:
 * each {@link #where(String, String...)} is joined with AND.
 */
public class SelectionBuilder {

	private String table;
	private final StringBuilder selection = new StringBuilder();
	private final List<String> selectionArgs = new ArrayList<>();

	public SelectionBuilder table(String table) {
		this.table = table;
		return this;
	}

	public SelectionBuilder where(String clause, String... args) {
		// An empty clause adds nothing, but arguments with no clause would have no placeholders to
		// bind to, so they are rejected.
		if (TextUtils.isEmpty(clause)) {
			if (args != null && args.length > 0) {
				throw new IllegalArgumentException("Valid selection required when including arguments");
			}
			return this;
		}
		if (selection.length() > 0) {
			selection.append(" AND ");
		}
		// Parentheses stop a clause's OR from binding across the AND: where("a=? OR b=?") then
		// where("c=?") gives (a=? OR b=?) AND (c=?).
		selection.append('(').append(clause).append(')');
		if (args != null) {
			// Arguments are appended in call order, which matches the order of their ?
			// placeholders in the joined selection.
			selectionArgs.addAll(Arrays.asList(args));
		}
		return this;
	}

	private String getSelection() {
		return selection.toString();
	}

	private String[] getSelectionArgs() {
		return selectionArgs.toArray(new String[0]);
	}

	private void assertTable() {
		if (table == null) {
			throw new IllegalStateException("Table not specified");
		}
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		// Throws IllegalStateException when table() was never called; update and delete make the
		// same check.
		assertTable();
		return db.query(table, columns, getSelection(), getSelectionArgs(), null, null, orderBy);
	}

	public int update(SQLiteDatabase db, ContentValues values) {
		assertTable();
		return db.update(table, values, getSelection(), getSelectionArgs());
	}

	public int delete(SQLiteDatabase db) {
		assertTable();
		return db.delete(table, getSelection(), getSelectionArgs());
	}
}
