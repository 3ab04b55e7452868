/*
 * Binds a tag label list cell. Its only work is to color the label by the color name
 * list_cell_text once, on the first pass after invalidateAll; it has no variables.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.util.TextViewBindings;

import fm.golive.copenhellf6afdf3d.R;

public class TagLabelBinding extends ListCellBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // R.id.tag gets index 2, the divider slot the constructor passes to the base class;
        // mapBindings fills 3 slots: root, label and divider.
        int i = R.id.tag;
        viewsWithIds.put(i, 2);
    }

    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    public TagLabelBinding(DataBindingComponent param1, View param2) {
        this(param1, param2, ViewDataBinding.mapBindings(param1, param2, 3, includes, viewsWithIds));
    }

    /**
     * With no bindable variables, this returns true for every id and keeps nothing.
     */
    @Override
    public boolean setVariable(int p1, Object p2) {
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 1 is set only by invalidateAll, so later rebinds skip the recoloring.
        if ((1 & dirtyFlags) != 0) {
            TextViewBindings.setTextColorByName(label, "list_cell_text");
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private TagLabelBinding(DataBindingComponent param1, View param2, Object[] param3) {
        // Slot 1 is the label and slot 2 the divider matched by R.id.tag; the invalidateAll call
        // at the end queues the one coloring pass.
        super(param1, param2, 0, (View) param3[2], (TextView) param3[1]);
        rootLayout = (LinearLayout) param3[0];
        rootLayout.setTag(null);
        label.setTag(null);
        setRootTag(param2);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
