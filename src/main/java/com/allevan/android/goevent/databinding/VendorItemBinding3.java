/*
 * Abstract base for vendor item layouts. It holds the background, logo, name, subtitle and label
 * views as public final fields, and it keeps the view data, vendor and listener as protected
 * fields that subclass setters fill and that binding and click handling read.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.listener.VendorItemListener;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData;

public abstract class VendorItemBinding3 extends ViewDataBinding {

    public final AppCompatImageView backgroundImage;
    public final AppCompatImageView logoImage;
    public final AppCompatTextView nameText;
    public final AppCompatTextView labelText;

    /**
     * These stay null until a subclass setter runs; DetailHeaderBinding reads detailData when
     * binding and reads all three when clicked.
     */
    protected OrderingVendorItemViewData detailData;
    protected Vendor vendor;
    protected VendorItemListener listener;
    public final AppCompatTextView subtitleText;

    protected VendorItemBinding3(Object dataBindingComponent, View root, int localFieldCount, AppCompatImageView backgroundImage, AppCompatImageView logoImage, AppCompatTextView nameText, AppCompatTextView subtitleText, AppCompatTextView labelText) {
        super(dataBindingComponent, root, localFieldCount);
        this.backgroundImage = backgroundImage;
        this.logoImage = logoImage;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
    }
}
