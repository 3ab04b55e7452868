/*
 * Shows one string in the text view of a LinearLayout row. setText stores the string in the base
 * class, sets dirty bit 1 and requests a rebind. executeBindings copies the flags out under the
 * lock, clears them, and writes the text when bit 1 or the full-rebind bit 2 is set.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class LinearTextBinding extends SingleTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mboundView0;
    /**
     * Bit 1 means the text changed and bit 2 means everything must be rebound; the -1 start value
     * is replaced by 2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public LinearTextBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, LinearTextBinding.sIncludes, LinearTextBinding.sViewsWithIds));
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        // Only variable id 19 is accepted; any other id returns false, so the caller knows the
        // value was not applied.
        if(19 == variableId) {
            this.setText(((String)variable));
            handled = true;
        }
        else {
            handled = false;
        }
        return handled;
    }

    @Override  // com.allevan.android.goevent.databinding.SingleTextBinding
    public void setText(String text) {
        super.mText = text;
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags | 1L;
        }
        // Uses the same id 19 that setVariable accepts, so observers of that property hear about
        // the new text.
        this.notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String text = super.mText;
        // Mask 3 covers both bits, so the first pass after construction (flags 2) writes the
        // stored text even before any setText call.
        if((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(super.textView, text);
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which drops a pending bit 1; nothing is lost because mask 3
            // also covers bit 2.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    private LinearTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((AppCompatTextView)bindings[1]));
        this.mboundView0 = (LinearLayout)bindings[0];
        this.mboundView0.setTag(null);
        super.textView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
