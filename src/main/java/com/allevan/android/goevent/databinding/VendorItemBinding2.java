/*
 * Binds a vendor item to an overlay card with header and default images, a title, a subtitle and a
 * price. Clicks on the card are reported to a VendorItemListener along with both the item and its
 * vendor. Each setter stores its value, ORs in its dirty bit and requests a rebind.
 * executeBindings redraws the texts only when the item changed or a full refresh is pending, and
 * sets images, colors and the click callback only on a full refresh. The vendor and listener never
 * reach a view; they are read when a click arrives.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.modules.ordering.listener.VendorItemListener;
import com.allevan.android.goevent.modules.ordering.model.Money;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.VendorItem;

public class VendorItemBinding2 extends VendorItemBindingBase implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final FrameLayout overlayLayout;

    // OnClickListeners
    @NonNull
    private final View.OnClickListener clickCallback;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public VendorItemBinding2(@Nullable DataBindingComponent bindingComponent,
                              @NonNull View root) {
        // Six slots: the root FrameLayout at 0 and five tagged children at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private VendorItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes headerImage first, so bindings[2] becomes headerImage and
        // bindings[1] becomes defaultImage.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[1]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[5]
        );
        this.headerImage.setTag(null);
        this.defaultImage.setTag(null);
        this.overlayLayout = (FrameLayout) bindings[0];
        this.overlayLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new ViewClickListener(this, 1);
        // Sets bit 0x8, so the first pass loads the images and colors and attaches the click
        // callback created with id 1.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 33 sets the vendor, 36 the listener and 35 the vendor item; any other id returns
        // false. A value of the wrong type fails at the cast.
        if (33 == variableId) {
            setVendor((Vendor) variable);
        }
        else if (36 == variableId) {
            setListener((VendorItemListener) variable);
        }
        else if (35 == variableId) {
            setVendorItem((VendorItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 marks a new vendor item, 0x2 a new listener, 0x4 a new vendor and 0x8 a full
     * refresh; the bits do not follow the order of the variable ids.
     */
    public void setVendor(@Nullable Vendor vendor) {
        this.vendor = vendor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    public void setListener(@Nullable VendorItemListener listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    public void setVendorItem(@Nullable VendorItem vendorItem) {
        this.vendorItem = vendorItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int callbackId, View view) {

            // All three fields are read at click time, so later setters take effect without a
            // rebind. vendorItem or vendor may be null and is passed unchanged, while a null
            // listener makes the click do nothing.
            VendorItem vendorItem = this.vendorItem;
            Vendor vendor = this.vendor;
                VendorItemListener listener = this.listener;
            if (listener != null) {

                listener.onVendorItemSelected(vendorItem, vendor);
            }

    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VendorItem vendorItem = this.vendorItem;
        String vendorItemTitle = null;
        Money vendorItemPrice = null;
        String priceObj = null;
        String vendorItemSubtitle = null;



        // Mask 0x9 reloads on a new item or a full refresh, so setVendor (0x4) or setListener
        // (0x2) alone leaves every view as is. Example: flags 0x4|0x1 = 0x5, and 0x5 & 0x9 = 0x1,
        // so the texts update.
        if ((dirtyFlags & 0x9L) != 0) {


                if (vendorItem != null) {
                    vendorItemTitle = vendorItem.getTitle();
                    vendorItemPrice = vendorItem.getPrice();
                    vendorItemSubtitle = vendorItem.getSubtitle();
                }


                // The price goes through Money.toString only when present; a missing item or price
                // hands null to setPriceText.
                if (vendorItemPrice != null) {
                    priceObj = vendorItemPrice.toString();
                }
        }
        // Runs only after invalidateAll, which the constructor calls, so the images, text colors
        // and click callback are applied on the first pass.
        if ((dirtyFlags & 0x8L) != 0) {

            ViewUtils.setImageFromKey(this.headerImage, "detail_header_overlay");
            ViewUtils.setImageFromKey(this.defaultImage, "default_dt");
            this.overlayLayout.setOnClickListener(clickCallback);
            TextViewBindings.setTextColorByName(this.titleText, "overlay_text");
            TextViewBindings.setTextColorByName(this.subtitleText, "overlay_text");
            TextViewBindings.setTextColorByName(this.priceText, "overlay_text");
        }
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, vendorItemTitle);
            TextViewBindingAdapter.setText(this.subtitleText, vendorItemSubtitle);
            TextViewBindings.setPriceText(this.priceText, priceObj);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending data bits are dropped. Mask 0x9 still
                // includes 0x8, so the next pass rebinds the item anyway.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
