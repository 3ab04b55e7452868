/*
 * Abstract binding base for an order confirmation row. A subclass passes in the inflated views and
 * an included order-detail binding. The order view data is supplied through the abstract setOrder.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData;

public abstract class OrderItemBaseBinding extends ViewDataBinding {

    /**
     * The order currently shown; nothing in this class assigns it, so it stays null until a
     * subclass does.
     */
    protected OrderConfirmationViewData order;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView priceText;
    public final TextView dateText;
    public final OrderDetailBinding orderDetail;
    public final TextView statusText;
    public final TextView quantityText;
    public final ImageView iconImage;
    public final ConstraintLayout rootLayout;
    public final TextView totalText;
    public final TextView noteText;

    /**
     * orderDetail is the binding of an included layout, so its inner views are reached through
     * that binding rather than through fields here.
     */
    protected OrderItemBaseBinding(Object component, View view, int resource, Guideline guidelineStart, Guideline guidelineEnd, TextView titleText, TextView subtitleText, TextView priceText, ConstraintLayout detailLayout, TextView dateText, OrderDetailBinding orderDetail, TextView statusText, TextView quantityText, ImageView iconImage, ConstraintLayout rootLayout, ConstraintLayout statusLayout, TextView totalText, TextView noteText) {
        super(component, view, resource);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.dateText = dateText;
        this.orderDetail = orderDetail;
        this.statusText = statusText;
        this.quantityText = quantityText;
        this.iconImage = iconImage;
        this.rootLayout = rootLayout;
        this.totalText = totalText;
        this.noteText = noteText;
    }

    /**
     * Each concrete subclass decides how the new order is stored and marked for rebinding. No
     * getter is declared here, so the value is read only through the protected field.
     */
    public abstract void setOrder(OrderConfirmationViewData order);
}
