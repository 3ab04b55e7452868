/*
 * Base data-binding class for an order history cell. It holds @NonNull final references to a
 * barrier, a divider, a container and six text views, plus protected viewData and listener slots.
 * The constructor forwards the component, root and local field count to ViewDataBinding and stores
 * each view. Setters and the binding pass are left entirely to a subclass.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.listener.OrderListener;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryCellViewData;

public abstract class OrderingLandingBindingBase extends ViewDataBinding {
    @NonNull
    public final Barrier barrier;
    /**
     * Typed as a plain View, so any view class in the layout can fill this slot.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final AppCompatTextView dateText;
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final AppCompatTextView priceText;
    @NonNull
    public final AppCompatTextView quantityText;
    @NonNull
    public final AppCompatTextView totalText;
    @NonNull
    public final AppCompatTextView statusText;
    /**
     * Neither viewData nor listener has a setter or getter here. Both stay null until a subclass
     * assigns them.
     */
    protected OrderHistoryCellViewData viewData;
    protected OrderListener listener;

    /**
     * Six parameters share AppCompatTextView, so their order must match this list. A swap compiles
     * but puts text in the wrong field.
     */
    protected OrderingLandingBindingBase(Object bindingComponent, View root, int localFieldCount, Barrier barrier,
                                         View divider, ConstraintLayout container, AppCompatTextView dateText,
                                         AppCompatTextView nameText, AppCompatTextView priceText,
                                         AppCompatTextView quantityText, AppCompatTextView totalText,
                                         AppCompatTextView statusText) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.divider = divider;
        this.container = container;
        this.dateText = dateText;
        this.nameText = nameText;
        this.priceText = priceText;
        this.quantityText = quantityText;
        this.totalText = totalText;
        this.statusText = statusText;
    }
}
