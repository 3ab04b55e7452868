/*
 * Binds a layout that has several top-level views instead of one root, so it maps an array of
 * roots. It sets a fixed drawable on the icon and leaves the four text views untouched. The
 * constructor maps five views, clears their tags, tags the roots and calls invalidateAll, which
 * sets dirty bit 0x1 and schedules a rebind. executeBindings then takes and clears the flags under
 * the lock and binds the image.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ShowclixIconBinding extends IconTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both are null, so mapBindings resolves no views by id and handles no includes.
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public ShowclixIconBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }
    private ShowclixIconBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] serves as the binding's root view. The mapped slots are reordered to match the
        // superclass parameters, so slot 0 becomes the icon and slot 1 the label text.
        super(bindingComponent, roots[0], 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.labelText.setTag(null);
        this.iconImage.setTag(null);
        this.subtitleText.setTag(null);
        this.detailText.setTag(null);
        this.valueText.setTag(null);
        // The array overload of setRootTag is used because there are several top-level views.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
            return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets bit 0x1, so the icon is bound on the first pass and after each
        // full invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
            com.allevan.android.goevent.goframework.util.ImageViewBindings.bindImage(this.iconImage, "icon_showclix_white");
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
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
