/*
 * Binds a list of items into the single RecyclerView that forms this layout's root. setItems, also
 * reached through setVariable with id 24, stores the list, marks bit 0x1 dirty and requests a
 * rebind. executeBindings then hands the current list to RecyclerViewBindings.setItems whenever
 * the list bit or the full-rebind bit 0x2 is set.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.util.RecyclerViewBindings;

import java.util.List;

public class OrderListBinding extends OrderHistoryBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x1 means the items changed; bit 0x2 means invalidateAll requested a full rebind.
     */
    private long mDirtyFlags;

    public OrderListBinding(DataBindingComponent component, View view) {
        // Only one view is bound, so the array has a single slot, holding the RecyclerView, which
        // is also the root.
        this(component, view, ViewDataBinding.mapBindings(component, view, 1, sIncludes, sViewsWithIds));
    }

    private OrderListBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (RecyclerView) bindings[0]);
        this.mDirtyFlags = -1L;
        this.recyclerView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false, telling the caller that this binding has no such variable.
        if (24 == variableId) {
            setItems((List)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItems(List items) {
        // The field is written before the flag is raised, so the pass requested below reads the
        // new list.
        this.items = items;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        super.notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        List items = this.items;
        // Mask 0x3 covers both bits. The first pass after construction has flags 2 and a setItems
        // call gives flags 1; either way the current list, possibly still null on the first pass,
        // is passed on.
        if ((dirtyFlags & 0x3L) != 0L) {
            RecyclerViewBindings.setItems(this.recyclerView, items);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so a pending 0x1 is dropped. That loses nothing,
            // because 0x2 also passes the 0x3 mask and the list is reread from the field.
            this.mDirtyFlags = 2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
