package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/**
 * A source of views over the rows of a cursor, for pagers and lists: subclasses create and fill the view of a row.
 */
public abstract class CursorSource extends CursorAdapter {

    public CursorSource(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }
}
