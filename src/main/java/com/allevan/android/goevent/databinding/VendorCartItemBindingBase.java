/*
 * Base data-binding class for a cart item. It holds @NonNull final references to a barrier, the
 * item's ConstraintLayout, seven text views and two RelativeLayouts, plus protected slots for an
 * OrderingCartItemViewData and an OrderItemListener. The constructor forwards the component, root
 * and local field count to ViewDataBinding and stores each view. Setters and binding logic are
 * left to a subclass.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.listener.OrderItemListener;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartItemViewData;

public abstract class VendorCartItemBindingBase extends ViewDataBinding {
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final ConstraintLayout cartItemLayout;
    @NonNull
    public final AppCompatTextView headerText;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final AppCompatTextView priceText;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView totalText;
    @NonNull
    public final AppCompatTextView labelText;
    @NonNull
    public final AppCompatTextView dateText;
    @NonNull
    public final RelativeLayout viewBackground;
    @NonNull
    public final RelativeLayout viewForeground;
    /**
     * Neither viewData nor listener has a setter or getter here. Both stay null until a subclass
     * assigns them.
     */
    protected OrderingCartItemViewData viewData;
    protected OrderItemListener listener;

    /**
     * Seven parameters share the AppCompatTextView type, so argument order must follow this list.
     * A swap compiles but fills the wrong field.
     */
    protected VendorCartItemBindingBase(Object bindingComponent, View root, int localFieldCount, Barrier barrier,
                                        ConstraintLayout cartItemLayout, AppCompatTextView headerText, AppCompatTextView subtitleText,
                                        AppCompatTextView priceText, AppCompatTextView titleText, AppCompatTextView totalText,
                                        AppCompatTextView labelText, AppCompatTextView dateText, RelativeLayout viewBackground,
                                        RelativeLayout viewForeground) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.cartItemLayout = cartItemLayout;
        this.headerText = headerText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.titleText = titleText;
        this.totalText = totalText;
        this.labelText = labelText;
        this.dateText = dateText;
        // The background and foreground layouts are only stored here. This class sets no
        // visibility, position or listener on either one.
        this.viewBackground = viewBackground;
        this.viewForeground = viewForeground;
    }
}
