/*
 * Binds the PDF viewer layout by mapping the root, a page list and a state view into three slots;
 * binding drives no view updates. setVariable recognises id 46 for the viewer model, but
 * setPdfViewerData has an empty body, so the model is not stored. invalidateAll sets dirty bit 0x2
 * and schedules a rebind. executeBindings only clears the flags, so hasPendingBindings turns false
 * after that pass.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import fm.golive.copenhellf6afdf3d.R;

public class PdfViewerFragmentBinding extends PdfViewerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The page list and the state view are found by id in slots 1 and 2 and handed to the
        // superclass, which keeps no field for them; this binding exposes neither view.
        sViewsWithIds.put(R.id.pages, 1);
        sViewsWithIds.put(R.id.stateView, 2);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public PdfViewerFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PdfViewerFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.allevan.android.goevent.gcframework.widget.StatefulView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (46 == variableId) {
            setPdfViewerData((com.allevan.android.goevent.goframework.pdfviewer.PdfViewerViewModel) variable);
        }
        else {
            // Any id other than 46 returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPdfViewerData(com.allevan.android.goevent.goframework.pdfviewer.PdfViewerViewModel pdfViewerData) {
    }

    @Override
    protected void executeBindings() {
        // Clears the flags without reading them, because no view depends on any bit.
        synchronized(this) {
            mDirtyFlags = 0;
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
