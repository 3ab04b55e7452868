/*
 * Abstract base for the cart layout. It keeps only the fragment container and the view-cart text
 * as public fields, plus a protected raw list of items. The price text, the quantity text and the
 * view-cart container are accepted by the constructor but not stored.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class OrderingCartBinding extends ViewDataBinding {

    public final android.widget.FrameLayout orderingFragmentContainer;

    public final androidx.appcompat.widget.AppCompatTextView viewCartText;

    protected java.util.List items;

    protected OrderingCartBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView cartPriceText
        , androidx.appcompat.widget.AppCompatTextView itemQuantityText
        , android.widget.FrameLayout orderingFragmentContainer
        , androidx.constraintlayout.widget.ConstraintLayout viewCartLayout
        , androidx.appcompat.widget.AppCompatTextView viewCartText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.orderingFragmentContainer = orderingFragmentContainer;
        this.viewCartText = viewCartText;
    }
}
