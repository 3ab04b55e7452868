/*
 * Abstract base for the order detail layout. It exposes the constraint root and the share text
 * view as public fields, and keeps the order item data and the share listener in protected fields.
 * Subclasses store these two values through the abstract setters and read them when the root is
 * clicked.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class OrderDetailBinding extends ViewDataBinding {

    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public final androidx.appcompat.widget.AppCompatTextView shareText;

    /**
     * Both stay null until their setters run; the click path checks each of them for null before
     * using it.
     */
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderItemsViewData orderItemData;
    protected com.allevan.android.goevent.modules.ordering.listener.OrderShareHelper orderListener;

    protected OrderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.appcompat.widget.AppCompatTextView shareText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.shareText = shareText;
    }
    public abstract void setOrderListener(com.allevan.android.goevent.modules.ordering.listener.OrderShareHelper orderListener);
    public abstract void setOrderItemData(com.allevan.android.goevent.modules.ordering.model.viewdata.OrderItemsViewData orderItemData);

}
