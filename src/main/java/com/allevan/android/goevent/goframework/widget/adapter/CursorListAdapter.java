package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.format.ColumnFormatter;
import com.allevan.android.goevent.goframework.format.CursorFormatter;
import com.allevan.android.goevent.goframework.widget.ListCell;

/**
 * List adapter over the rows of a cursor (search results, favourites): one {@link ListCell} per row with the Title
 * and Subtitle columns; item ids come from the stable id column.
 */
public class CursorListAdapter extends CursorSource {

    private final String stableIdColumn;
    private final ListCell.CellSize cellSize;
    private final CursorFormatter titleFormatter = new ColumnFormatter("Title");
    private final CursorFormatter subtitleFormatter = new ColumnFormatter("Subtitle");
    private final StringBuilder buffer = new StringBuilder();

    public CursorListAdapter(Context context, Cursor cursor, String stableIdColumn) {
        this(context, cursor, stableIdColumn, ListCell.CellSize.Large);
    }

    public CursorListAdapter(Context context, Cursor cursor, String stableIdColumn, ListCell.CellSize cellSize) {
        super(context, cursor);
        this.stableIdColumn = stableIdColumn;
        this.cellSize = cellSize;
    }

    /**
     * @return the column that identifies a row
     */
    protected String getIdColumn() {
        return stableIdColumn;
    }

    /**
     * @return the formatter of the title of a row
     */
    public CursorFormatter getFormatter() {
        return titleFormatter;
    }

    /**
     * @return the cursor of the results
     */
    public Cursor getResultCursor() {
        return getCursor();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return 0;
        }
        int column = cursor.getColumnIndex(getIdColumn());
        return column >= 0 ? cursor.getLong(column) : position;
    }

    /**
     * Creates the cell of a row.
     */
    protected ListCell createItemView(Context context) {
        return new ListCell(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ListCell cell = createItemView(context);
        cell.setSize(cellSize);
        return cell;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ListCell cell = (ListCell) view;
        cell.hideImage();
        cell.setTitle(titleFormatter.format(context, buffer, cursor).toString());
        cell.setSubtitle(subtitleFormatter.format(context, buffer, cursor).toString());
    }
}
