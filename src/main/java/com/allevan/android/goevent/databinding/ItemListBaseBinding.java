/*
 * Abstract binding base for a list-style item layout. It holds seven view references, which a
 * subclass constructor passes in, and six protected binding variables: a string, a number, a flag,
 * a schedule item and two listeners. Only subclasses can set those variables or bind them to
 * views.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.model.ScheduleItem;
import com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator;
import com.allevan.android.goevent.modules.base.schedule.listener.VenueMapListener;

public abstract class ItemListBaseBinding extends ViewDataBinding {

    /**
     * Each binding variable starts as null, and nothing in this class assigns it, so any value it
     * holds comes from a subclass.
     */
    protected String mString;
    protected Integer mInteger;
    protected Boolean mBoolean;
    protected ScheduleItem mItem;
    protected ItemNavigator mListener;
    protected VenueMapListener mItemListener;

    public final ImageView imageView;
    public final AppCompatButton button;
    public final TextView titleText;
    public final RecyclerView recyclerView;
    public final AppCompatButton secondaryButton;
    public final TextView subtitleText;
    public final TextView footerText;

    /**
     * The views are stored in parameter order. Both buttons share a type, and the three text views
     * share a type, so swapped arguments would compile and silently bind the wrong widget.
     */
    protected ItemListBaseBinding(Object component, View view, int resource,
                                  ImageView imageView, AppCompatButton button, TextView titleText,
                                  RecyclerView recyclerView, AppCompatButton secondaryButton, TextView subtitleText,
                                  TextView footerText) {
        super(component, view, resource);
        this.imageView = imageView;
        this.button = button;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.secondaryButton = secondaryButton;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }
}
