/*
 * Fills the ordering landing layout with fixed content: texts looked up by numeric key, named
 * theme colours and a header style, none of which depend on a variable. Construction maps thirteen
 * views, clears their tags and calls invalidateAll, which sets the only dirty bit, 0x1, and
 * requests a rebind. executeBindings then applies all of it in one pass and clears the bit. With
 * no setters, the content is reapplied only when invalidateAll is called again.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fm.golive.copenhellf6afdf3d.R;

public class OrderingLandingBindingImpl extends OrderingLandingBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The scroll view and guideline are found by view id rather than binding tag; this table
        // sends them to slots 11 and 12, and slots 0 to 10 are filled from tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 11);
        // The guideline's id comes from the R class of com.telrenia.module.ptcore, not from this
        // app's R.
        sViewsWithIds.put(com.telrenia.module.ptcore.R.id.guideline, 12);
    }

    private final ConstraintLayout root;

    /**
     * The -1 start value is replaced by 0x1 when the constructor calls invalidateAll; reads and
     * writes are guarded by the lock on this.
     */
    private long mDirtyFlags = -1L;

    public OrderingLandingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Uses thirteen slots: the root at 0, the bound views at 1 to 10, and the id-mapped scroll
        // view and guideline at 11 and 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private OrderingLandingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // In the array each label sits at an even slot and its value at the next odd slot
        // (firstLabel 2 and firstValue 3, up to fourthLabel 8 and fourthValue 9); swapping indices
        // would put texts on the wrong views.
        super(bindingComponent, root, 0
                , (Guideline) bindings[12]
                , (AppCompatButton) bindings[10]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[9]
                , (AppCompatTextView) bindings[8]
                , (NestedScrollView) bindings[11]
        );
        this.actionButton.setTag(null);
        this.headerImage.setTag(null);
        this.firstValue.setTag(null);
        this.firstLabel.setTag(null);
        this.secondValue.setTag(null);
        this.secondLabel.setTag(null);
        this.thirdValue.setTag(null);
        this.thirdLabel.setTag(null);
        this.fourthValue.setTag(null);
        this.fourthLabel.setTag(null);
        // Slot 0 is the root ConstraintLayout, and its tag is cleared like the others.
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            // Keys come in label/value pairs, label first: 250002 and 250003 through 250008 and
            // 250009, with 250010 on the button. Labels get the list_cell_title colour and values
            // get list_cell_text.
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.actionButton, 250010);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.actionButton, "button_text");
            com.allevan.android.goevent.goframework.util.ViewUtils.setHeaderStyle(this.headerImage, "ordering_landing_header");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.firstValue, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.firstValue, 250003);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.firstLabel, 250002);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.firstLabel, "list_cell_title");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.secondValue, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.secondValue, 250005);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.secondLabel, "list_cell_title");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.secondLabel, 250004);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.thirdValue, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.thirdValue, 250007);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.thirdLabel, "list_cell_title");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.thirdLabel, 250006);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.fourthValue, 250009);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.fourthValue, "list_cell_text");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(this.fourthLabel, "list_cell_title");
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.fourthLabel, 250008);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): set by invalidateAll
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never requests a rebind.
        return false;
    }
}
