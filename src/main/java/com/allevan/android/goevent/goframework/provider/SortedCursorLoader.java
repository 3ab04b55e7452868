/*
 * Runs a raw SQL query through the support loader manager, turns each result row into a
 * TypedRecord of string column values and hands the list to every registered listener. Subclasses
 * supply the SQL, loader id and default object type. A sort order must be set first: run does
 * nothing without it and createCursor reads its name. The sort order also labels group headers and
 * picks the position exposed by getSmartIndex, and an optional tag filter adds a per-row count.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.list.BinarySearchCursorIndex;
import com.allevan.android.goevent.goframework.list.CursorRowKey;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;

import java.util.ArrayList;

public abstract class SortedCursorLoader implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>, Runnable {

	/**
	 * Set when the loader manager asks for a new loader and cleared when a load finishes, so run
	 * can tell whether a load is still in flight.
	 */
	protected boolean isRunning = false;
	private GOSortOrderView.SortOrderItem sortOrder;
	protected FragmentActivity activity;
	protected Context context;
	protected TaggableFilter tagFormatter;
	/**
	 * Position reported by the sort order's cursor index; it starts at 0 and is overwritten only
	 * by results other than -1 and -2.
	 */
	private int smartIndex;

	public interface DataListener {
		void onDataLoaded(ArrayList<PreferenceKeys.IdProvider> data);

		void onDataLoadedWithError();
	}

	private ArrayList<DataListener> listeners;

	public SortedCursorLoader(FragmentActivity activity, DataListener listener) {
		this.activity = activity;
		this.context = activity.getBaseContext();
		this.tagFormatter = null;
		this.listeners = new ArrayList<DataListener>();
		this.setListener(listener);
		this.smartIndex = 0;
	}

	public abstract String getRequest();

	public abstract int getLoaderId();

	public abstract int getDefaultObjectType();

	private TypedRecord cursorRowToHashMap(Cursor cursor) {
		int objectTypeIndex = cursor.getColumnIndex("ObjectType");
		// A non-negative default wins; only a negative default lets the ObjectType column decide.
		// For example, a default of -1 and a row holding 3 give type 3, and with no such column
		// the type stays -1.
		int objectType = getDefaultObjectType();
		if (objectType < 0 && objectTypeIndex >= 0) {
			objectType = cursor.getInt(objectTypeIndex);
		}
		final TypedRecord cursorMap = new TypedRecord(objectType);

		for (int i = 0; i < cursor.getColumnCount(); i = i + 1) {
			// Every column is copied as text via getString, whatever its SQL type.
			cursorMap.put(cursor.getColumnName(i), cursor.getString(i));
		}
		if (tagFormatter != null) {
			int tagCount = tagFormatter.mapCursor(context, cursor);
			cursorMap.setCount(tagCount);
		}
		// Give customized sort order listener the option to alter the header
		// label
		if (sortOrder != null) {
			final CursorRowKey item = sortOrder.createRowItem(cursor);
			// Only the first row of a group gets a name, built from the sort order's label for
			// that row.
			if (item != null && item.isFirstInGroup()) {
				cursorMap.setName(item.appendLabel(context, cursor, new StringBuilder()).toString());
			}
		}

		return cursorMap;
	}

	/**
	 * Overrideable to determine if tag filter should be applied in where
	 * condition or not.
	 *
	 * @return if tag filter will be applied in where condition or not
	 */
	protected boolean getTagFormatterInWhereCondition() {
		return false;
	}

	public void removeListener(DataListener listener) {
		if (listener != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	@Override
	public void run() {
		if (loaderInfoIsValid()) {
			if (isRunning) {
				activity.getLoaderManager().destroyLoader(getLoaderId());
			}

			// restartLoader discards any earlier loader with this id and calls back onCreateLoader
			// with this object as the callbacks.
			this.activity.getSupportLoaderManager().restartLoader(getLoaderId(), null, this);

		}
	}

	public void setListener(DataListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public void setSortOrder(GOSortOrderView.SortOrderItem sortOrder) {
		this.sortOrder = sortOrder;
	}

	public GOSortOrderView.SortOrderItem getSortOrder() {
		return this.sortOrder;
	}

	public void setTagFormatter(TaggableFilter tagFormatter) {
		this.tagFormatter = tagFormatter;
	}

	protected boolean loaderInfoIsValid() {
		return (activity != null && sortOrder != null);
	}

	/**
	 * Construct the actual cursor instance. Subclasses can override this to
	 * change the settings of the cursor loader
	 *
	 * @return a new RawQueryCursorLoader instance which will be started by the
	 * loader manager
	 */
	protected RawQueryCursorLoader createCursor() {
		// sortOrder.name is dereferenced here, so this must only run once a sort order is set,
		// which run checks through loaderInfoIsValid.
		return new RawQueryCursorLoader(context, getRequest(), tagFormatter, getTagFormatterInWhereCondition(), sortOrder.name, null);
	}

	@Override
	public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		final RawQueryCursorLoader cursor = createCursor();
		isRunning = true;
		return cursor;
	}

	@Override
	public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
		isRunning = false;
		// A null or closed cursor is reported as an error to each listener and yields no data.
		if (cursor == null || cursor.isClosed()) {
			for (DataListener listener : listeners) {
				listener.onDataLoadedWithError();
			}
		} else {
			// Rewinds the cursor to before the first row before the sort order's index and the row
			// loop read it.
			cursor.moveToPosition(-1);
			if (sortOrder != null) {
				final BinarySearchCursorIndex cursorIndex = sortOrder.createListItem(cursor);
				if (cursorIndex != null && cursorIndex.findPosition() != -2 && cursorIndex.findPosition() != -1) {
					smartIndex = cursorIndex.findPosition();
				}
			}
			final ArrayList<PreferenceKeys.IdProvider> data = new ArrayList<PreferenceKeys.IdProvider>();
			while (cursor.moveToNext()) {
				final TypedRecord map = cursorRowToHashMap(cursor);
				data.add(map);
			}
			// The subclass hook sees the list before the listeners do, and every listener receives
			// the same list instance.
			onDataReady(data);
			for (DataListener listener : listeners) {
				listener.onDataLoaded(data);
			}
		}
	}

	public void onDataReady(ArrayList<PreferenceKeys.IdProvider> data) {

	}

	@Override
	public void onLoaderReset(androidx.loader.content.Loader<Cursor> arg0) {

	}

	public int getSmartIndex() {
		return smartIndex;
	}
}
