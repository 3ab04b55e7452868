package com.allevan.android.goevent.goframework.tag;

import android.content.Context;
import android.database.Cursor;

/**
 * The cursor must already be positioned on the row to map.
 */
public interface TagCursorMapper {
	/**
	 * Maps the current row of an entity query result
	 * to a tag ID applicable to the entity type.
	 */
	public int mapCursor(Context context, Cursor cursor);
}
