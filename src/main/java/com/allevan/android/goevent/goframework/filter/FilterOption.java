/*
 * Selectable filter entry exposing an id, name, sort order and an icon loaded through a Context.
 */
package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;

public interface FilterOption extends Serializable {

    public int getId();
    public String getName();
    public BitmapDrawable loadIcon(Context c);
    public int getOrder();
}
