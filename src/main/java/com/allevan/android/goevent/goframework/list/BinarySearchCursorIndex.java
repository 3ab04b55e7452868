/*
 * Finds the first row whose value is not below a reference value, in a cursor sorted by a value
 * that subclasses read and compare. findPosition runs a binary search, caches the answer and puts
 * the cursor back where the caller left it. The class registers itself as the cursor's
 * DataSetObserver, so any change or invalidation clears the cache.
 */
package com.allevan.android.goevent.goframework.list;

import android.database.Cursor;
import android.database.DataSetObserver;

public abstract class BinarySearchCursorIndex<T> extends DataSetObserver {
	private Cursor cursor;
	private T referenceValue;
	private int cachedPosition;

	public BinarySearchCursorIndex(Cursor baseCursor, T referenceValue) {
		this.cursor = baseCursor;
		this.referenceValue = referenceValue;
		cachedPosition = -3;
		if (baseCursor != null) {
			baseCursor.registerDataSetObserver(this);
		}
	}

	protected abstract T readValue(Cursor cursor);

	protected abstract int compare(T value1, T value2);

	protected T getReferenceValue() {
		return referenceValue;
	}

	// -3: not computed yet, -2: reference before the first row,
	// -1: reference after the last row
	public final int findPosition() {
		if (cachedPosition != -3)
			return cachedPosition;
		int sort = -2;
		int count = 0;
		int endIndex = 0;
		T value = null;
		int currentPosition;
		int closerPosition = 0;
		Cursor baseCursor = cursor;
		T referenceValue = getReferenceValue();
		currentPosition = baseCursor.getPosition();
		closerPosition = (closerPosition + baseCursor.getCount()) / 2;
		count = baseCursor.getCount();
		int openRange = 0;
		endIndex = count;
		// Narrows the half-open range [openRange, endIndex). On an equal value it keeps moving
		// left until openRange meets the probe, so it lands on the first equal row. Example: with
		// values 10, 20, 20, 30 and reference 20, probes at 2, 1 and 0 end at position 1.
		while (closerPosition < endIndex) {
			baseCursor.moveToPosition(closerPosition);
			value = readValue(baseCursor);
			sort = compare(value, referenceValue);

			if (sort < 0) {
				openRange = closerPosition + 1;
				if (openRange >= count) {
					closerPosition = count;
					break;
				}
			} else if (sort > 0 || openRange != closerPosition) {
				endIndex = closerPosition;
			} else {
				break;
			}
			closerPosition = (openRange + endIndex) / 2;
		}
		// Maps results at the edges to the sentinels. With values 10, 20, 20, 30, reference 5
		// gives -2 and reference 40 gives -1, while reference 25 stays at 3. An empty cursor skips
		// the whole block and returns and caches 0.
		if (count > 0) {
			if (closerPosition <= 0) {
				baseCursor.moveToPosition(0);
				value = readValue(baseCursor);
				if (compare(value, referenceValue) > 0) {
					closerPosition = -2;
				}
			} else if (closerPosition >= count - 1) {
				baseCursor.moveToPosition(baseCursor.getCount() - 1);
				value = readValue(baseCursor);
				sort = compare(value, referenceValue);
				if (closerPosition >= count || sort < 0)
					closerPosition = -1;
			}
		}
		// Needed because the search moved the cursor.
		baseCursor.moveToPosition(currentPosition);
		cachedPosition = closerPosition;
		return closerPosition;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		cachedPosition = -3;
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
		cachedPosition = -3;
	}
}
