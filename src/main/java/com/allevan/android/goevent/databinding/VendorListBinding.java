/*
 * Binds a vendor list screen by handing the item list from OrderingVendorItemsViewData to the
 * RecyclerView through RecyclerViewBindings.setItems. setViewData marks bit 1 and invalidateAll
 * sets bit 2, and executeBindings pushes the list whenever either bit is set.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.util.RecyclerViewBindings;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData;

import java.util.List;

public class VendorListBinding extends RecyclerListBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;
    /**
     * Pending bits: 1 view data, 2 full invalidation; the starting -1 is replaced by invalidateAll
     * in the constructor.
     */
    private long dirtyFlags = -1;

    private final ConstraintLayout rootLayout;

    public VendorListBinding(DataBindingComponent param1, View param2) {
        this(param1, param2, ViewDataBinding.mapBindings(param1, param2, 2, includes, viewsWithIds));
    }

    /**
     * Only variable id 40 is accepted; other ids return false.
     */
    @Override
    public boolean setVariable(int p1, Object p2) {
        boolean data = true;
        if (40 == p1) {
            setViewData((OrderingVendorItemsViewData) p2);
        } else {
            data = false;
        }
        return data;
    }

    @Override
    public void setViewData(OrderingVendorItemsViewData p2) {
        this.viewData = p2;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        List<OrderingVendorItemViewData> items = null;
        OrderingVendorItemsViewData viewData = this.viewData;
        // Mask 3 covers both bits. Null view data leaves items null and still passes null on:
        // setViewData(null) gives flags 1, and then setItems(recyclerView, null) runs.
        if ((3 & dirtyFlags) != 0 && viewData != null) {
            items = viewData.getItems();
        }
        if ((3 & dirtyFlags) != 0) {
            RecyclerViewBindings.setItems(recyclerView, items);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * The constructor's call makes the first pass push whatever viewData holds, which is null if
     * no setter has run yet.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    private VendorListBinding(DataBindingComponent param1, View param2, Object[] param3) {
        // mapBindings fills 2 slots: 0 is the root ConstraintLayout, and 1 is the RecyclerView
        // passed to the base class.
        super(param1, param2, 0, (RecyclerView) param3[1]);
        rootLayout = (ConstraintLayout) param3[0];
        rootLayout.setTag(null);
        recyclerView.setTag(null);
        setRootTag(param2);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
