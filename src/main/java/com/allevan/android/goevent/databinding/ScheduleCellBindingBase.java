/*
 * Base binding for a schedule list cell with an icon, a status image, a title and an arrow. It
 * also holds the entry and listener that a subclass binds to those views.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.model.DetailListEntry;
import com.allevan.android.goevent.modules.base.schedule.listener.ItemListener;

public abstract class ScheduleCellBindingBase extends ViewDataBinding {

    /**
     * Both start null and are assigned by a subclass.
     */
    protected DetailListEntry item;
    protected ItemListener listener;

    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final RelativeLayout cellLayout;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final ImageView statusImage;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView arrowImage;

    /**
     * Parameter names differ from the field names: cellIcon goes to iconImage, titleText goes to
     * titleView, and cellArrow goes to arrowImage.
     */
    protected ScheduleCellBindingBase(Object bindingComponent, View root, int localFieldCount,
                                      LinearLayout containerLayout, RelativeLayout cellLayout,
                                      ImageView cellIcon, ImageView statusImage, TextView titleText,
                                      ImageView cellArrow) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = containerLayout;
        this.cellLayout = cellLayout;
        this.iconImage = cellIcon;
        this.statusImage = statusImage;
        this.titleView = titleText;
        this.arrowImage = cellArrow;
    }
}
