/*
 * Holds a fixed id and display name as a FilterOption. It has no icon and always reports order -1,
 * so every instance has the same order.
 */
package com.allevan.android.goevent.modules.base.schedule.show;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.allevan.android.goevent.goframework.filter.FilterOption;

public class ShowFilter implements FilterOption {

    private int filterId;
    private String filterName;

    public ShowFilter(int val, String name) {
        filterId = val;
        filterName = name;
    }

    @Override
    public String getName() {
        return filterName;
    }

    @Override
    public int getId() {
        return filterId;
    }

    @Override
    public int getOrder() {
        return -1;
    }

    @Override
    public BitmapDrawable loadIcon(Context context) {
        return null;
    }
}
