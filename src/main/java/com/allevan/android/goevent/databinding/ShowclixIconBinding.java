package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ShowclixIconBinding extends IconTextBinding {

    private static final ViewDataBinding.e sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public ShowclixIconBinding(androidx.databinding.e bindingComponent, View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.E(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }
    private ShowclixIconBinding(androidx.databinding.e bindingComponent, View[] roots, Object[] bindings) {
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
        N(roots);
        z();
    }

    @Override
    public boolean O(int variableId, Object variable)  {
            return true;
    }

    @Override
    protected void o() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            com.allevan.android.goevent.goframework.util.ImageViewBindings.bindImage(this.iconImage, "icon_showclix_white");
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
                mDirtyFlags = 0x1L;
        }
        H();
    }
}
