/*
 * Base for per-row group keys in a cursor. A row starts a new group when it is the first row or
 * its key differs from the previous row's. Keys come from a KeyAccessor when one is given,
 * otherwise from the overridable readKey and isSameKey. The group checks step the held cursor back
 * one row and then return it to its original position.
 */
package com.allevan.android.goevent.goframework.list;

import android.content.Context;
import android.database.Cursor;

public class CursorRowKey<T> {
	protected Cursor cursor;

	public interface KeyAccessor<T> {
		boolean isSameKey(T key1, T key2);

		T readKey(Cursor cursor);
	}

	private KeyAccessor<T> keyAccessor;

	public CursorRowKey(Cursor cursor) {
		this(cursor, null);
	}

	public CursorRowKey(Cursor cursor, KeyAccessor<T> keyAccessor) {
		this.cursor = cursor;
		this.keyAccessor = keyAccessor;
	}

	public static boolean hasColumnChanged(Cursor cursor, int columnIndex) {
		return hasValueChanged(cursor, columnIndex, cursor.getInt(columnIndex));
	}

	/**
	 * Compares idToCheck with the int in columnIndex on the previous row. The first row always
	 * counts as changed and a null cursor as unchanged. Example: column values 7, 7, 9 give true,
	 * false, true.
	 */
	public static boolean hasValueChanged(Cursor cursor, int columnIndex,
			int idToCheck) {
		if(cursor == null)
			return false;

		int currentPosition = cursor.getPosition();
		if (currentPosition == 0)
			return true;

		cursor.moveToPosition(currentPosition - 1);
		int value = cursor.getInt(columnIndex);
		cursor.moveToPosition(currentPosition);

		return value != idToCheck;
	}

	private T readCurrentKey() {
		return (keyAccessor != null) ? keyAccessor.readKey(cursor)
				: readKey(cursor);
	}

	public boolean isFirstInGroup() {
		return isNewGroup(readCurrentKey());
	}

	/**
	 * Returns false unless overridden, so without an override or accessor every row starts its own
	 * group.
	 */
	public boolean isSameKey(T key1, T key2) {
		return false;
	}

	public boolean isNewGroup(T currentKey) {
		if(cursor == null)
			return false;
		int currentPosition = cursor.getPosition();
		if (currentPosition == 0)
			return true;

		cursor.moveToPosition(currentPosition - 1);
		T previousKey = readCurrentKey();
		cursor.moveToPosition(currentPosition);

		return (keyAccessor != null) ? !keyAccessor.isSameKey(currentKey,
				previousKey) : !isSameKey(currentKey, previousKey);
	}

	public void setCursor(Cursor newCursor) {
		cursor = newCursor;
	}

	public StringBuilder appendLabel(Context context, Cursor cursor,
			StringBuilder builder) {
		throw null;
	}

	public T readKey(Cursor cursor) {
		return null;
	}
}
