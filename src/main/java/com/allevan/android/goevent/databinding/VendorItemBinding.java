package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.VendorItem;

public class VendorItemBinding extends com.allevan.android.goevent.databinding.VendorRadioBinding {

    private static final ViewDataBinding.e sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public VendorItemBinding(androidx.databinding.e bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.D(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private VendorItemBinding(androidx.databinding.e bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[1]
            );
        this.radioButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        M(root);
        z();
    }

    @Override
    public boolean O(int variableId, Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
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
        b(8);
        super.H();
    }

    @Override
    protected void o() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vendorItemText = null;
        com.allevan.android.goevent.modules.ordering.model.VendorItem vendorItem = this.vendorItem;

        if ((dirtyFlags & 0x3L) != 0) {
                vendorItemText = vendorItem==null?null:vendorItem.getName();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.b.b(this.radioButton, vendorItemText);
        }
    }

    @Override
    public boolean y() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void z() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        H();
        }
}
