/*
 * Abstract binding base for an order status screen. It keeps eight view references and a nullable
 * Boolean status. Subclasses set the status through setStatus, and any caller can read it back
 * through getStatus.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class OrderStatusBaseBinding extends ViewDataBinding {

    /**
     * Null until setStatus runs; how a null status is shown is left to the subclass's binding
     * code.
     */
    protected Boolean mStatus;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView messageText;
    public final ImageView statusIcon;
    public final TextView detailText;
    public final ConstraintLayout rootLayout;
    public final TextView footerText;
    public final ConstraintLayout supportLayout;

    /**
     * rootLayout and supportLayout are both ConstraintLayouts, and five arguments are TextViews,
     * so a subclass's casts must follow this parameter order exactly.
     */
    protected OrderStatusBaseBinding(Object component, View view, int resource, TextView titleText, TextView subtitleText, TextView messageText, ImageView statusIcon, Guideline guideline, TextView detailText, ConstraintLayout rootLayout, ConstraintLayout supportLayout, TextView footerText) {
        super(component, view, resource);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.messageText = messageText;
        this.statusIcon = statusIcon;
        this.detailText = detailText;
        this.rootLayout = rootLayout;
        this.supportLayout = supportLayout;
        this.footerText = footerText;
    }

    public abstract void setStatus(Boolean status);

    /**
     * Returns the stored object as it is, so the result can be null.
     */
    public Boolean getStatus() {
        return this.mStatus;
    }
}
