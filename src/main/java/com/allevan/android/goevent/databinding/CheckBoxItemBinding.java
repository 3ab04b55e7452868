/*
 * Binds a click listener and a label to a CheckBox inside a ConstraintLayout. Each setter stores
 * its value in the base fields, sets a dirty bit and requests a rebind. executeBindings later
 * takes and clears the bits under the lock and applies only the values whose bits were set. Clicks
 * reach the caller's listener through one cached forwarder that is reused across rebinds.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class CheckBoxItemBinding extends CheckBoxBinding {
    /**
     * Wraps the current listener so the CheckBox keeps one reusable object. onClick assumes a
     * non-null delegate, which holds because executeBindings attaches only what setAndReturn
     * returned.
     */
    public static class OnClickForwarder implements View.OnClickListener {
        private View.OnClickListener delegate;

        public OnClickForwarder setAndReturn(View.OnClickListener delegate) {
            this.delegate = delegate;
            // Returning null for a null delegate lets the caller remove the view's listener
            // instead of attaching a forwarder with nothing to call.
            return delegate == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.delegate.onClick(view);
        }
    }

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private OnClickForwarder mClickListenerClickListener;
    /**
     * Bit 1 marks the listener, bit 2 the text and bit 4 a full rebind; the -1 start value lasts
     * only until the constructor's invalidateAll replaces it with 4.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public CheckBoxItemBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots are mapped: slot 0 holds the ConstraintLayout and slot 1 the CheckBox, with no
        // included layouts and no id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, CheckBoxItemBinding.sIncludes, CheckBoxItemBinding.sViewsWithIds));
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        if(6 == variableId) {
            this.setClickListener(((View.OnClickListener)variable));
        }
        else if(7 == variableId) {
            this.setText(((String)variable));
        }
        else {
            handled = false;
        }

        return handled;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        super.clickListener = clickListener;
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags | 1L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setText(String text) {
        super.text = text;
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags | 2L;
        }

        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        View.OnClickListener clickListener = super.clickListener;
        String text = super.text;
        OnClickForwarder forwarder = null;
        // Mask 5 is the listener bit plus the full-rebind bit. For example, after invalidateAll
        // the flags are 4 and 4 & 5 is non-zero, so a stored listener is wrapped even if
        // setClickListener was never called.
        long clickListenerFlags = 5L & dirtyFlags;
        if(clickListenerFlags != 0L && clickListener != null) {
            OnClickForwarder cachedForwarder = this.mClickListenerClickListener;
            if(cachedForwarder == null) {
                cachedForwarder = new OnClickForwarder();
                this.mClickListenerClickListener = cachedForwarder;
            }

            forwarder = cachedForwarder.setAndReturn(clickListener);
        }

        if((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(super.checkBox, text);
        }

        // When the listener is null the forwarder stays null, so this call removes the CheckBox's
        // click listener.
        if(clickListenerFlags != 0L) {
            super.checkBox.setOnClickListener(forwarder);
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
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    private CheckBoxItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((CheckBox)bindings[1]));
        super.checkBox.setTag(null);
        this.mboundView0 = (ConstraintLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
