/*
 * A discover list item that wraps an ad, forwards image, id and link lookups to it, and reports
 * view type 8 to the adapter.
 */
package com.allevan.android.goevent.modules.base.discover.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.allevan.android.goevent.modules.ads.Ad;

public class AdItemModel extends DiscoverItemBase {

    /**
     * Must be set before any getter is called, because each getter dereferences it.
     */
    public Ad ad;

    public Drawable getImageDrawable(Context context) {
        return ad.getImageDrawable(context);
    }

    public int getAdId() {
        return ad.getId();
    }

    public String getLink() {
        return ad.getLink();
    }

    @Override
    public int getViewType() {
        return 8;
    }

}
