/*
 * Binds a rating row whose only binding work is colouring its text and its button by named
 * colours. There are no variables. invalidateAll, called at the end of the constructor, sets bit
 * 0x1, and the next executeBindings applies both colours and clears the flag.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.util.TextViewBindings;

import fm.golive.copenhellf6afdf3d.R;

public class RatingButtonBinding extends RatingButtonBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The rating bar has an id but no binding tag, so mapBindings places it in slot 3.
        RatingButtonBinding.sViewsWithIds.put(R.id.rate_bar, 3);
    }

    private long mDirtyFlags;

    /**
     * The root LinearLayout from slot 0 is kept here because the base class has no field for it.
     */
    private final LinearLayout mContainer;

    public RatingButtonBinding(DataBindingComponent component, View view) {
        // The array has four slots: 0 container, 1 text view, 2 button, 3 rating bar.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, sIncludes, RatingButtonBinding.sViewsWithIds));
    }

    private RatingButtonBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (RatingBar) bindings[3], (TextView) bindings[1], (AppCompatButton) bindings[2]);
        this.mDirtyFlags = -1;
        this.mContainer = (LinearLayout) bindings[0];
        this.mContainer.setTag(null);
        this.textView.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags under the lock pairs with invalidateAll, so an
        // invalidation made during a pass still triggers another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Example: after construction the flags are 1, so both colours are applied. Later passes
        // with flags 0 change nothing until invalidateAll runs again.
        if ((dirtyFlags & 0x1L) != 0L) {
            TextViewBindings.setTextColorByName(this.textView, "text");
            TextViewBindings.setTextColorByName(this.actionButton, "button_text");
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This sets exactly the one bit that executeBindings tests.
            this.mDirtyFlags = 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
