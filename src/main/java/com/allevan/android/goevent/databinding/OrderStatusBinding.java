/*
 * Binds an order status screen in which the message, detail and footer texts and the icon depend
 * on one Boolean status, while the title and subtitle are fixed localized keys. setStatus stores
 * the value, sets dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x2. executeBindings
 * picks the text keys and the icon name from the unboxed status when either bit is set. It writes
 * the fixed texts only on 0x2, so a status change alone leaves the title and subtitle untouched.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.goframework.util.ViewUtils;

import com.telrenia.module.ptcore.R;

public class OrderStatusBinding extends OrderStatusBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Two views have ids but no binding tag, so mapBindings places them by id: the guideline in
     * slot 7 and the support layout in slot 8.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        OrderStatusBinding.sViewsWithIds.put(R.id.guideline, 7);
        OrderStatusBinding.sViewsWithIds.put(fm.golive.copenhellf6afdf3d.R.id.support_layout, 8);
    }

    private long mDirtyFlags;

    public OrderStatusBinding(DataBindingComponent component, View view) {
        // The array has nine slots: 0 root, 1 icon, 2 message, 3 detail, 4 footer, 5 title, 6
        // subtitle, then the two views placed by id.
        this(component, view, ViewDataBinding.mapBindings(component, view, 9, sIncludes, OrderStatusBinding.sViewsWithIds));
    }

    private OrderStatusBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[2], (ImageView) bindings[1], (Guideline) bindings[7], (TextView) bindings[3], (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[8], (TextView) bindings[4]);
        this.mDirtyFlags = -1;
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.messageText.setTag(null);
        this.statusIcon.setTag(null);
        this.detailText.setTag(null);
        this.rootLayout.setTag(null);
        this.footerText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (14 == variableId) {
            // The cast accepts null, but a value that is not a Boolean throws ClassCastException
            // here.
            setStatus((Boolean)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStatus(Boolean status) {
        // The value is stored before the flag is marked, so the scheduled pass reads it.
        this.mStatus = status;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String statusIconId = null;
        int titleDetailText = 0;
        int titleMessageText = 0;
        int titleFooterText = 0;
        // The status is read once into a local, so the whole pass works from one value.
        final Boolean status = this.mStatus;
        if ((dirtyFlags & 0x3L) != 0L) {
            // safeUnbox turns null into false, so an unset status takes the false branch.
            final boolean trueStatus = ViewDataBinding.safeUnbox(status);
            if ((dirtyFlags & 0x3L) != 0L) {
                if (trueStatus) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                }
            }
            // Example: a true status picks keys 250047, 250046 and 250045 and the error icon name.
            // False or null picks 250055, 250049 and 250048 and the failed icon name.
            titleFooterText = (trueStatus ? 250047 : 250055);
            titleDetailText = (trueStatus ? 250046 : 250049);
            titleMessageText = (trueStatus ? 250045 : 250048);
            statusIconId = (trueStatus ? "ordering_order_error_icon" : "ordering_order_failed_icon");
        }
        // Only bit 0x2, set by invalidateAll, writes the fixed title and subtitle; a setStatus
        // call alone sets 0x1 and skips this block.
        if ((dirtyFlags & 0x2L) != 0L) {
            TextViewBindings.setTextFromKey(this.titleText, 250034);
            TextViewBindings.setTextFromKey(this.subtitleText, 250054);
        }
        // This block uses the same 0x3 test as the one that assigns the locals, so it never writes
        // their default 0 and null values.
        if ((dirtyFlags & 0x3L) != 0L) {
            TextViewBindings.setTextFromKey(this.messageText, titleMessageText);
            ViewUtils.setImageByName(this.statusIcon, statusIconId);
            TextViewBindings.setTextFromKey(this.detailText, titleDetailText);
            TextViewBindings.setTextFromKey(this.footerText, titleFooterText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // It is set to 2, not 3, but the 0x3 mask still catches it, so the status-dependent
            // views are also rebound from the current field.
            this.mDirtyFlags = 2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
