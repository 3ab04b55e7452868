package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.os.Handler;

import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.ads.Ad;

import java.util.List;

/**
 * Adapter of the venue list: the second subtitle of each venue is its distance text.
 */
public class GOListAdapter extends ListCellAdapter<PreferenceKeys.IdProvider> {

    public GOListAdapter(Context context, List<PreferenceKeys.IdProvider> objects, Handler handler) {
        super(context, objects, handler);
    }

    /**
     * @return the distance to the venue, or null when it is not shown
     */
    protected String getDistanceText(TypedRecord entry) {
        return null;
    }

    @Override
    protected String getSubtitle2(TypedRecord record) {
        return getDistanceText(record);
    }

    /**
     * @return the screen whose ads are shown in the list
     */
    public Ad.AdScreen getObjectType() {
        return Ad.AdScreen.Venues;
    }

    @Override
    public Ad.AdScreen getAdScreen() {
        return getObjectType();
    }
}
