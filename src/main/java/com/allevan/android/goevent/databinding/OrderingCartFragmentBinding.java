/*
 * Binds the cart layout. Views are mapped into a six-slot array, the root and the view-cart text
 * have their tags cleared, and the only view work is setting the view-cart text from a fixed key.
 * invalidateAll sets dirty bit 0x2 and schedules a rebind, and executeBindings applies the text
 * when that bit is present. Items arrive through setVariable id 39 and are stored in a field, but
 * executeBindings never reads them.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import fm.golive.copenhellf6afdf3d.R;

public class OrderingCartFragmentBinding extends OrderingCartBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 5 are resolved by view id; the constructor reads slot 0 as the root and slot
        // 1 as the view-cart text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ordering_fragment_container, 2);
        sViewsWithIds.put(R.id.view_cart_layout, 3);
        sViewsWithIds.put(R.id.cart_price_textview, 4);
        sViewsWithIds.put(R.id.item_quantity_textview, 5);
    }

    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    public OrderingCartFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OrderingCartFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.viewCartText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any id other than 39.
        boolean variableSet = true;
        if (39 == variableId) {
            setItems((java.util.List) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the list: it sets no dirty bit and requests no rebind, so calling it changes no
     * view.
     */
    public void setItems(java.util.List items) {
        this.items = items;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets bit 0x2, so the text for key 250038 is set on the first pass and
        // after each full invalidation.
        if ((dirtyFlags & 0x2L) != 0) {
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.viewCartText, 250038);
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
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
