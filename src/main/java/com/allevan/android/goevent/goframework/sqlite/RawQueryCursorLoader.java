/*
 * Loads a raw SQL query into a Cursor off the main thread for the androidx Loader framework. The
 * constructors fill the ##SORT_ORDER## and ##TAG_FILTER## placeholders, the latter through a
 * TaggableFilter. applyQuery then strips any placeholder left and stores the query text and its
 * arguments. loadInBackground runs that query against the shared database from
 * SqliteDatabaseManager. The loader keeps the last delivered cursor, delivers it again on start,
 * and closes a cursor when it is replaced or the loader is reset.
 */
package com.allevan.android.goevent.goframework.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.allevan.android.goevent.goframework.tag.TaggableFilter;

public class RawQueryCursorLoader extends AsyncTaskLoader<Cursor> {
	/**
	 * Last result handed to deliverResult; it is delivered again by onStartLoading and closed when
	 * a new result replaces it or in onReset.
	 */
	Cursor cursor;
	String selection = null;
	String[] selectionArgs = null;
	/**
	 * Read by closeCursorIfNeeded, so it decides closing both for results of cancelled loads and
	 * for the cached cursor on reset.
	 */
	boolean closeCursorOnCancel = true;

	public RawQueryCursorLoader(Context context, String sql, String[] selectionArgs) {
		super(context);
		applyQuery(context, sql, selectionArgs);
	}

	public RawQueryCursorLoader(Context context, String sql, String sortOrder, String[] selectionArgs) {
		super(context);
		// The first argument of replaceAll is a regex, but these placeholder characters are
		// literal, so "ORDER BY ##SORT_ORDER##" with sortOrder "name" becomes "ORDER BY name".
		applyQuery(context, sql != null ? sql.replaceAll("##SORT_ORDER##", sortOrder) : null, selectionArgs);
	}

	public RawQueryCursorLoader(Context context, String sql, String sortOrder, String tagFilter, String[] selectionArgs) {
		super(context);
		applyQuery(context, sql != null
				? sql.replaceAll("##SORT_ORDER##", sortOrder).replaceAll("##TAG_FILTER##", tagFilter)
				: sql, selectionArgs);
	}

	public RawQueryCursorLoader(Context context, String sql,
			TaggableFilter taggableFilter, boolean isOneOf,
			String[] selectionArgs) {
		super(context);
		// For an AbstractTagFilter, isOneOf false prefixes the generated clause with WHERE and
		// true prefixes it with AND; a null sql stays null.
		applyQuery(context, taggableFilter != null ? taggableFilter.filter(sql, isOneOf) : sql, selectionArgs);

	}

	public RawQueryCursorLoader(Context context, String sql,
			TaggableFilter taggableFilter, boolean isOneOf, String sortOrder,
			String[] selectionArgs) {
		super(context);
		String sqlQuery = sql;
		if (taggableFilter != null) {
			sqlQuery = taggableFilter.filter(sql, isOneOf);
		}
		// The sort order is applied after the tag filter; with a null sortOrder the placeholder
		// stays and applyQuery removes it.
		if (sortOrder != null) {
			sqlQuery = sqlQuery != null ? sqlQuery.replaceAll("##SORT_ORDER##", sortOrder) : null;
		}
		applyQuery(context, sqlQuery, selectionArgs);

	}
	private void applyQuery(Context context, String sql, String[] selectionArgs) {
		// placeholders that were not filled in are removed
		if (sql != null) {
			if (sql.contains("##SORT_ORDER##")) {
				sql = sql.replaceAll("##SORT_ORDER##", "");
			}
			if (sql.contains("##TAG_FILTER##")) {
				sql = sql.replaceAll("##TAG_FILTER##", "");
			}
		}
		// A null sql is stored as is, and loadInBackground then returns a null cursor without
		// opening the database.
		selection = sql;
		this.selectionArgs = selectionArgs;
	}

	@Override
	public void deliverResult(Cursor data) {
		if (isReset()) {
			// An async query came in while the loader is stopped
			if (data != null) {
				data.close();
			}
			return;
		}
		// The new cursor becomes current before it is delivered. The old one is closed only
		// afterwards, and not when it is the same instance, because onStartLoading delivers the
		// cached cursor again.
		Cursor oldCursor = cursor;
		cursor = data;

		if (isStarted()) {
			super.deliverResult(data);
		}

		if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	public Cursor loadInBackground() {

		Cursor cursor = null;

		// A null or empty selection yields a null result.
		if (!TextUtils.isEmpty(selection)) {
			// getDatabase may copy bundled database files on first use, which is another reason
			// this runs on the background thread.
			SQLiteDatabase database = SqliteDatabaseManager.getInstance(
					getContext()).getDatabase();
			cursor = database.rawQuery(selection, selectionArgs);
			if (cursor != null) {
				// fill the cursor window on the background thread
				cursor.getCount();
			}

		}
		return cursor;
	}

	@Override
    public void onCanceled(Cursor cursor) {
        super.onCanceled(cursor);
        closeCursorIfNeeded(cursor);
    }	

	protected void closeCursorIfNeeded(Cursor cursor) {
		if (cursor != null && !cursor.isClosed() && closeCursorOnCancel) {
			cursor.close();
		}
	}
	public void setCloseCursorOnCancel(boolean closeOnCancel) {
		closeCursorOnCancel = closeOnCancel;
	}
	@Override
	protected void onReset() {
		super.onReset();
		// Ensure the loader is stopped
		onStopLoading();

		// Closing here also obeys closeCursorOnCancel, but the field is cleared either way so the
		// next start loads again.
		if (cursor != null) {
			closeCursorIfNeeded(cursor);
		}
		cursor = null;
	}

	@Override
	protected void onStartLoading() {
		// Shows the cached cursor at once, then reloads if content changed or nothing is cached
		// yet.
		if (cursor != null) {
			deliverResult(cursor);
		}
		if (takeContentChanged() || cursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}
}
