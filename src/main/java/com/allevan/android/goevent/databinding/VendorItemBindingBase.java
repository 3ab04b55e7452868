/*
 * Base binding for a vendor item card. It holds the vendor, listener and vendor item that a
 * subclass binds, and final references to two images and three text views.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.listener.VendorItemListener;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.VendorItem;

public abstract class VendorItemBindingBase extends ViewDataBinding {

    /**
     * All three start null and are assigned by the subclass setters.
     */
    protected Vendor vendor;
    protected VendorItemListener listener;
    protected VendorItem vendorItem;

    @NonNull
    public final AppCompatImageView headerImage;
    @NonNull
    public final AppCompatImageView defaultImage;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final AppCompatTextView priceText;

    /**
     * Parameter order is headerImage, defaultImage, titleText, subtitleText, priceText. A subclass
     * must pass views in this order: both images share a type, as do all three texts, so a swap
     * would still compile.
     */
    protected VendorItemBindingBase(Object bindingComponent, View root, int localFieldCount,
                                    AppCompatImageView headerImage, AppCompatImageView defaultImage,
                                    AppCompatTextView titleText, AppCompatTextView subtitleText,
                                    AppCompatTextView priceText) {
        super(bindingComponent, root, localFieldCount);
        this.headerImage = headerImage;
        this.defaultImage = defaultImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
    }
}
