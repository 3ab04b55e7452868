package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.os.Handler;

import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.util.ArrayList;

/**
 * Adapter of the show lists: each show is titled by its artist or event, with its place and its time below.
 */
public class ItemListAdapter extends ListCellAdapter<PreferenceKeys.IdProvider> {

    public ItemListAdapter(Context context, ArrayList<PreferenceKeys.IdProvider> objects, Handler handler) {
        super(context, objects, handler);
    }

    /**
     * @return where the show takes place
     */
    protected String getPlaceText(TypedRecord record) {
        return record.getString("VenueTitle");
    }

    /**
     * @return when the show takes place, or null
     */
    protected String getTimeText(TypedRecord record) {
        return null;
    }

    @Override
    protected String getSubtitle(TypedRecord record) {
        return getPlaceText(record);
    }

    @Override
    protected String getSubtitle2(TypedRecord record) {
        return getTimeText(record);
    }
}
