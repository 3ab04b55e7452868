/*
 * Binds a vendor item to a radio button and shows the item's title as the button text.
 * setVendorItem stores the item, sets dirty bit 0x1, notifies observers of id 35 and schedules a
 * rebind; invalidateAll sets 0x2 instead. executeBindings applies the title when either bit is
 * set, and uses null when no item is present.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.VendorItem;

public class VendorItemBinding extends com.allevan.android.goevent.databinding.VendorRadioBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public VendorItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private VendorItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the radio button, which the superclass stores as radioButton; slot 0 is read
        // as the root layout.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[1]
            );
        this.radioButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than 35.
        if (35 == variableId) {
            setVendorItem((VendorItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVendorItem(VendorItem vendorItem) {
        this.vendorItem = vendorItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vendorItemText = null;
        com.allevan.android.goevent.modules.ordering.model.VendorItem vendorItem = this.vendorItem;

        // The 0x3 mask covers both a new item (0x1) and a full invalidation (0x2). For example, a
        // null item gives null text and clears the button label.
        if ((dirtyFlags & 0x3L) != 0) {
                vendorItemText = vendorItem==null?null:vendorItem.getTitle();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.radioButton, vendorItemText);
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
                // Replaces the flags instead of adding to them. A pending 0x1 is dropped, but 0x2
                // is in the same mask, so the title is still rebound.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
        }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
