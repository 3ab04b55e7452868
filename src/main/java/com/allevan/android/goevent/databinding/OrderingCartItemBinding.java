/*
 * Binds one cart line to an OrderHistoryItemViewData, writing six of its strings into text views
 * inherited from CartItemBindingBase. setViewData marks bit 1 and requests a rebind, and
 * executeBindings copies the texts when bit 1 or the full-rebind bit 4 is set. A fixed label text
 * is applied only on a full rebind. An OrderListener is accepted through setVariable but has no
 * effect.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.modules.ordering.listener.OrderListener;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryItemViewData;

import fm.golive.copenhellf6afdf3d.R;

public class OrderingCartItemBinding extends CartItemBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit layout: 1 view data, 4 full rebind. The starting value -1 is replaced by 4 in the
     * constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout mRoot;

    static {
        sIncludes = null;
        // Places four views at slots 8 to 11 by resource id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_background, 8);
        sViewsWithIds.put(R.id.view_foreground, 9);
        sViewsWithIds.put(R.id.cart_item_layout, 10);
        // This id is read from a different R class than the other three.
        sViewsWithIds.put(com.telrenia.module.ptcore.R.id.barrier, 11);
    }

    public OrderingCartItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots in all: 0 to 7 come from the layout and 8 to 11 from the id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private OrderingCartItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eleven views go to the base constructor by index. Slots 8 and 9 are the RelativeLayouts,
        // 10 is the ConstraintLayout and 11 the barrier.
        super(bindingComponent, root, 0, (Barrier) bindings[11], (ConstraintLayout) bindings[10], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[7], (RelativeLayout) bindings[8], (RelativeLayout) bindings[9]);
        this.titleLabel.setTag(null);
        this.subtitleText.setTag(null);
        this.priceText.setTag(null);
        this.totalText.setTag(null);
        this.dateText.setTag(null);
        this.titleText.setTag(null);
        this.subtotalText.setTag(null);
        this.mRoot = (FrameLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Id 23 goes to setViewData and 22 to setListener. Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (23 == variableId) {
            setViewData((OrderHistoryItemViewData) variable);
        }
        else if (22 != variableId) {
            variableSet = false;
        } else {
            setListener((OrderListener) variable);
        }
        return variableSet;
    }

    /**
     * Marks bit 1, which matches mask 5 in executeBindings.
     */
    public void setViewData(@Nullable OrderHistoryItemViewData viewData) {
        this.viewData = viewData;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    // The listener is not used by this layout's bindings.
    public void setListener(@Nullable OrderListener listener) {
    }

    /**
     * Snapshots and clears the flags under the lock, then reads all six strings from one viewData
     * reference so they stay consistent with each other.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String titleTextTitle = null;
        String totalTextTitle = null;
        String dateTextTitle = null;
        String subtitleTextTitle = null;
        String priceTextTitle = null;
        String subtotalTextTitle = null;
        OrderHistoryItemViewData viewData = this.viewData;
        // Mask 5 joins the data bit and the full-rebind bit. For example, after setViewData alone
        // the flags are 1 and j = 1, so the six texts refresh but the label is not set again.
        long j = dirtyFlags & 5;
        // A null viewData leaves all six strings null, so the texts are cleared whenever j is set.
        if (j != 0 && viewData != null) {
            titleTextTitle = viewData.getTitle();
            dateTextTitle = viewData.getQuantityText();
            subtitleTextTitle = viewData.getFirstChoice();
            totalTextTitle = viewData.getLineTotal();
            priceTextTitle = viewData.getPrice();
            subtotalTextTitle = viewData.getChoicesText();
        }
        if ((dirtyFlags & 4L) != 0) {
            // Tied to bit 4, so the label is set once per full rebind, not on each data change.
            TextViewBindings.setTextFromKey(titleLabel, 250019);
        }
        if (j != 0) {
            // The locals are named after the views, not the getters: dateText receives the
            // quantity text and subtotalText the choices text.
            TextViewBindingAdapter.setText(subtitleText, subtitleTextTitle);
            TextViewBindingAdapter.setText(priceText, priceTextTitle);
            TextViewBindingAdapter.setText(totalText, totalTextTitle);
            TextViewBindingAdapter.setText(dateText, dateTextTitle);
            TextViewBindingAdapter.setText(titleText, titleTextTitle);
            TextViewBindingAdapter.setText(subtotalText, subtotalTextTitle);
        }
    }

    /**
     * True while any bit is set, until the next executeBindings clears them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean dirty = this.mDirtyFlags != 0L;
            return dirty;
        }
    }

    /**
     * Sets only bit 4, which also matches mask 5, so the first pass binds the data along with the
     * label.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * With a local field count of 0 nothing is observed, so this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
