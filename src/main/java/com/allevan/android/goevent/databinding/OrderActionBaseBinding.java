/*
 * Abstract binding base for a vendor row in the ordering flow. It holds a logo image, an icon
 * image, an action button and two text views. It also declares protected slots for a vendor
 * listener, a tap listener and the vendor view data.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.listener.VendorListener;
import com.allevan.android.goevent.modules.ordering.listener.VendorTapListener;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorViewData;

public abstract class OrderActionBaseBinding extends ViewDataBinding {

    /**
     * These three variables are never assigned in this class and stay null until a subclass sets
     * them.
     */
    protected VendorListener mListener;
    protected VendorTapListener mActionListener;
    protected OrderingVendorViewData mViewData;
    public final AppCompatImageView logoImage;
    public final AppCompatImageView iconImage;
    public final AppCompatButton actionButton;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    /**
     * logoImage and iconImage share a type, as do titleText and subtitleText, so only the argument
     * order keeps each field on its intended view.
     */
    protected OrderActionBaseBinding(Object component, View view, int resource, AppCompatImageView logoImage, AppCompatImageView iconImage, AppCompatButton actionButton, AppCompatTextView titleText, AppCompatTextView subtitleText) {
        super(component, view, resource);
        this.logoImage = logoImage;
        this.iconImage = iconImage;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
