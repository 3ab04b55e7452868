/*
 * Base data-binding class for an order history item layout. It keeps @NonNull final references to
 * a Barrier, the item's ConstraintLayout, seven text views and two RelativeLayouts, plus a
 * viewData slot. The constructor forwards the component, root and local field count to
 * ViewDataBinding and stores each view. There is no setter or binding logic here, so a subclass
 * must fill viewData and write its values into the views.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryItemViewData;

public abstract class CartItemBindingBase extends ViewDataBinding {
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final ConstraintLayout cartItemLayout;
    @NonNull
    public final AppCompatTextView titleLabel;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final AppCompatTextView priceText;
    @NonNull
    public final AppCompatTextView totalText;
    @NonNull
    public final AppCompatTextView dateText;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtotalText;
    @NonNull
    public final RelativeLayout viewBackground;
    @NonNull
    public final RelativeLayout viewForeground;
    /**
     * Protected, with no setter or getter in this class. It stays null until a subclass assigns
     * it.
     */
    protected OrderHistoryItemViewData viewData;

    /**
     * Seven of the parameters share the AppCompatTextView type. A caller that swaps two of them
     * still compiles but fills the wrong field, so argument order must follow this list exactly.
     */
    protected CartItemBindingBase(Object bindingComponent, View root, int localFieldCount, Barrier barrier,
                                  ConstraintLayout cartItemLayout, AppCompatTextView titleLabel, AppCompatTextView subtitleText,
                                  AppCompatTextView priceText, AppCompatTextView totalText, AppCompatTextView dateText,
                                  AppCompatTextView titleText, AppCompatTextView subtotalText, RelativeLayout viewBackground,
                                  RelativeLayout viewForeground) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.cartItemLayout = cartItemLayout;
        this.titleLabel = titleLabel;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.totalText = totalText;
        this.dateText = dateText;
        this.titleText = titleText;
        this.subtotalText = subtotalText;
        // Background and foreground are kept as two separate RelativeLayouts. This class only
        // stores them and sets nothing on either one.
        this.viewBackground = viewBackground;
        this.viewForeground = viewForeground;
    }
}
