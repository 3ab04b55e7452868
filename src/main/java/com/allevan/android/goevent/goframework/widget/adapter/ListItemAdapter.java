package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.util.ArrayList;

/**
 * Adapter of the artist and event lists: the cell of each row is filled by {@link #bindCell}, which the screens
 * extend (favourite stars).
 */
public class ListItemAdapter extends ListCellAdapter<PreferenceKeys.IdProvider> {

    public ListItemAdapter(Context context, ArrayList<PreferenceKeys.IdProvider> objects, Handler handler) {
        super(context, objects, handler);
    }

    @Override
    public void bindView(Context context, View view, int position, int viewType) {
        bindCell(context, view, position, viewType);
    }

    /**
     * Fills the cell of a row: header, title, subtitle and thumbnail of the record.
     */
    public void bindCell(Context context, View listCell, int position, int eventType) {
        super.bindView(context, listCell, position, eventType);
    }
}
