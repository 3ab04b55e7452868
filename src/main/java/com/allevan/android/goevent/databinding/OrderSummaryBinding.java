/*
 * Abstract base for the order summary layout. It exposes the list, the text views, the dividers
 * and the included order detail binding as public fields, and holds the cart view data for
 * subclasses. The constructor receives sixteen views but stores only fourteen: the header
 * container and the total summary container are passed in and not kept. Concrete subclasses supply
 * the views by casting slots of their mapped view array, and must implement setOrderSummaryData.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class OrderSummaryBinding extends ViewDataBinding {

    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public final androidx.appcompat.widget.AppCompatTextView titleText;

    public final androidx.appcompat.widget.AppCompatTextView headerText;

    public final android.view.View dividerTop;

    public final android.view.View dividerBottom;

    /**
     * This is a nested binding for an included layout, not a view. The shown subclass registers it
     * as contained, invalidates it together with itself and runs its pending work in each of its
     * own passes.
     */
    public final com.allevan.android.goevent.databinding.OrderDetailBinding totalSummaryLayout;

    public final androidx.appcompat.widget.AppCompatTextView headerTitleText;

    public final androidx.appcompat.widget.AppCompatTextView subtitleText;

    public final androidx.appcompat.widget.AppCompatTextView totalLabelText;

    public final androidx.appcompat.widget.AppCompatTextView dateText;

    public final androidx.appcompat.widget.AppCompatTextView totalValueText;

    public final androidx.appcompat.widget.AppCompatTextView priceText;

    public final androidx.appcompat.widget.AppCompatTextView discountText;

    public final androidx.appcompat.widget.AppCompatTextView statusText;

    /**
     * Null until setOrderSummaryData is called; the shown subclass then reads the item list and
     * the texts from it during binding.
     */
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.CartViewData orderSummaryData;

    protected OrderSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.appcompat.widget.AppCompatTextView titleText
        , androidx.appcompat.widget.AppCompatTextView headerText
        , android.view.View dividerTop
        , android.view.View dividerBottom
        , androidx.constraintlayout.widget.ConstraintLayout headerLayout
        , com.allevan.android.goevent.databinding.OrderDetailBinding totalSummaryLayout
        , androidx.appcompat.widget.AppCompatTextView headerTitleText
        , androidx.appcompat.widget.AppCompatTextView subtitleText
        , androidx.appcompat.widget.AppCompatTextView totalLabelText
        , androidx.appcompat.widget.AppCompatTextView dateText
        , androidx.appcompat.widget.AppCompatTextView totalValueText
        , androidx.appcompat.widget.AppCompatTextView priceText
        , androidx.appcompat.widget.AppCompatTextView discountText
        , androidx.constraintlayout.widget.ConstraintLayout totalSummaryContainer
        , androidx.appcompat.widget.AppCompatTextView statusText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.headerText = headerText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.totalSummaryLayout = totalSummaryLayout;
        this.headerTitleText = headerTitleText;
        this.subtitleText = subtitleText;
        this.totalLabelText = totalLabelText;
        this.dateText = dateText;
        this.totalValueText = totalValueText;
        this.priceText = priceText;
        this.discountText = discountText;
        this.statusText = statusText;
    }
    public abstract void setOrderSummaryData(com.allevan.android.goevent.modules.ordering.model.viewdata.CartViewData orderSummaryData);

}
