/*
 * Fills the fixed labels of a QR code layout from numeric text keys. There are no variables:
 * setVariable stores nothing, and the only dirty bit, 1, is set by invalidateAll. As a result,
 * executeBindings writes the three labels once after construction and again only after another
 * invalidateAll.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.util.TextViewBindings;

import fm.golive.copenhellf6afdf3d.R;

public class QrCodeLayoutBinding extends QrCodeBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four layout ids to binding slots 4 to 7, so mapBindings places those views, found by
     * id, in the array passed to the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final AppCompatTextView mboundView3;
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.main_constraint, 4);
        sViewsWithIds.put(R.id.qr_imageview, 5);
        sViewsWithIds.put(R.id.qr_code_text, 6);
        sViewsWithIds.put(R.id.code_unavailable_layout, 7);
    }

    public QrCodeLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: slot 0 is the root ConstraintLayout, slots 1 to 3 are the message, action
        // button and label view, and slots 4 to 7 come from the id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, QrCodeLayoutBinding.sIncludes, QrCodeLayoutBinding.sViewsWithIds));
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id while storing nothing.
        return true;
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        if((dirtyFlags & 1L) != 0L) {
            // Each view gets its label from a fixed key; mboundView3 is kept privately because
            // only this class writes to it.
            TextViewBindings.setTextFromKey(this.mboundView3, 1003704);
            TextViewBindings.setTextFromKey(super.actionButton, 1003703);
            TextViewBindings.setTextFromKey(super.message, 1003707);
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
            // Bit 1 is the only flag this binding uses, so setting it is the only way to make
            // executeBindings rewrite the labels.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    private QrCodeLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices fix which view each base parameter gets: slots 7 and 4 are the two
        // ConstraintLayouts, slot 2 the button, slots 6 and 5 the QR text and image, and slot 1
        // the message.
        super(bindingComponent, root, 0, ((ConstraintLayout)bindings[7]), ((ConstraintLayout)bindings[4]), ((AppCompatButton)bindings[2]), ((AppCompatTextView)bindings[6]), ((AppCompatImageView)bindings[5]), ((TextView)bindings[1]));
        this.mboundView0 = (ConstraintLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (AppCompatTextView)bindings[3];
        this.mboundView3.setTag(null);
        super.actionButton.setTag(null);
        super.message.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
