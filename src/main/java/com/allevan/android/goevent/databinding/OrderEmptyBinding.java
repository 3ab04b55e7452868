/*
 * Concrete binding for the empty ordering state. It maps the layout's four tagged views and, on a
 * bind pass, sets a named icon and two localized texts looked up by numeric key. It has no
 * variables; the dirty flag becomes 1 only through invalidateAll, which the constructor calls, so
 * normally the content is written once.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.goframework.util.ViewUtils;

public class OrderEmptyBinding extends EmptyStateBaseBinding {

    /**
     * Both tables are null because no layouts are included and every view here is found by its
     * binding tag, not by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x1 means the static content still has to be written; executeBindings clears it at the
     * start of each pass.
     */
    private long mDirtyFlags;

    private final ConstraintLayout rootLayout;

    public OrderEmptyBinding(DataBindingComponent component, View view) {
        // mapBindings fills a four-slot array, read by the casts below: slot 0 is the root layout,
        // 1 the icon, 2 the subtitle and 3 the title.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, sIncludes, sViewsWithIds));
    }

    private OrderEmptyBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 3 feeds titleText and slot 2 feeds subtitleText, so the base argument order differs
        // from the slot order.
        super(component, view, 0, (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[2]);
        this.mDirtyFlags = -1;
        // Clearing the tags removes the binding markers the inflated layout placed on these views.
        this.iconImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        // invalidateAll replaces the -1 set above with 1 and requests a rebind, so the first pass
        // writes all content.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are read and reset under the same lock that invalidateAll uses, so a concurrent
        // invalidation is either handled now or left for the next pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Example: right after construction the flags are 1, so 1 & 0x1 is nonzero and all three
        // views are written. A later pass with flags 0 writes nothing.
        if ((dirtyFlags & 0x1L) != 0L) {
            ViewUtils.setImageByName(this.iconImage, "ordering_order_empty_icon");
            TextViewBindings.setTextFromKey(this.titleText, 250032);
            TextViewBindings.setTextFromKey(this.subtitleText, 250031);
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
            this.mDirtyFlags = 1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
