/*
 * Binds a layout made of a linear root, a logo image and a text view, and has no variables: its
 * only work is loading a fixed drawable name into the image. The constructor maps the view tree
 * into a three-slot array, clears the tags and calls invalidateAll, which sets dirty bit 0x1 and
 * schedules a rebind. executeBindings then takes and clears the flags under the lock and runs the
 * image binding. Later passes do nothing until invalidateAll is called again.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import fm.golive.copenhellf6afdf3d.R;

public class DeezerLogoBinding extends TextBinding {

    /**
     * There are no included layouts. The id map resolves only R.id.text, to slot 2 of the array
     * that mapBindings fills; the constructor reads slots 0 and 1 as the root layout and the
     * image.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text, 2);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;
    private final ImageView logoImage;

    public DeezerLogoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DeezerLogoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The text view is handed only to the superclass constructor; this class keeps no field
        // for it.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage = (ImageView) bindings[1];
        this.logoImage.setTag(null);
        setRootTag(root);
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
        // Only invalidateAll sets bit 0x1, so the image is bound on the first pass and after each
        // full invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
            com.allevan.android.goevent.goframework.util.ImageViewBindings.bindImage(this.logoImage, "deezer_logo_small");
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
