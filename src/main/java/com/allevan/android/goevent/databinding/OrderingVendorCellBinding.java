/*
 * Binds an OrderingVendorViewData to a vendor cell. executeBindings writes the vendor's title,
 * subtitle and image URL into the cell. Two ViewClickListener objects route taps on the whole cell
 * and on the action button to onViewClicked, which hands the vendor to one of two listeners. Dirty
 * state lives in mDirtyFlags under synchronized(this): 0x1 marks new view data and 0x2 a full
 * invalidation, the only case in which click listeners get attached. The listener setters touch no
 * flags, because onViewClicked reads whichever listener is current at tap time.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.modules.ordering.listener.VendorListener;
import com.allevan.android.goevent.modules.ordering.listener.VendorTapListener;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorViewData;

import fm.golive.copenhellf6afdf3d.R;

/** Binding of layout/ordering_vendor_cell: a vendor of the list; the cell opens its items, the button its location. */
public class OrderingVendorCellBinding extends OrderActionBaseBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only icon_image is reached by id alone, in slot 5. Slots 0 to 4 hold the root and the four
     * views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_image, 5);
    }

    @NonNull
    private final ConstraintLayout mRoot;
    /**
     * Carries source id 1; onViewClicked passes such taps to the VendorListener.
     */
    private final View.OnClickListener mCellClick;
    /**
     * Carries source id 2; onViewClicked passes such taps to the VendorTapListener.
     */
    private final View.OnClickListener mActionClick;
    /**
     * Starts with every bit set, so the binding counts as pending until invalidateAll sets it to
     * 0x2.
     */
    private long mDirtyFlags = -1L;

    public OrderingVendorCellBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Requests six slots, indices 0 to 5, matching the highest index used, which is icon_image
        // at 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private OrderingVendorCellBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[5],
                (AppCompatButton) bindings[4], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3]);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.logoImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // Both click objects point back to this binding with a fixed id, so one onViewClicked
        // serves both views. The ids 1 and 2 here must match the checks in that method. They are
        // created before invalidateAll schedules the first pass that attaches them.
        mCellClick = new ViewClickListener(this, 1);
        mActionClick = new ViewClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 43, 34 and 42 select the view data, the cell listener and the action listener. Any
        // other id returns false.
        if (43 == variableId) {
            setViewData((OrderingVendorViewData) variable);
        } else if (34 == variableId) {
            setListener((VendorListener) variable);
        } else if (42 == variableId) {
            setActionListener((VendorTapListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewData(@Nullable OrderingVendorViewData viewData) {
        this.mViewData = viewData;
        // The bit is set under the lock that executeBindings uses to read and clear the flags, so
        // it is never lost between passes.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    public void setListener(@Nullable VendorListener listener) {
        // No dirty bit and no rebind: the listener is only read when a tap arrives. A new listener
        // therefore applies from the next tap onward, without redrawing.
        this.mListener = listener;
        notifyPropertyChanged(34);
    }

    public void setActionListener(@Nullable VendorTapListener actionListener) {
        this.mActionListener = actionListener;
        notifyPropertyChanged(42);
    }

    @Override
    public final void onViewClicked(int sourceId, View callbackArg0) {
        OrderingVendorViewData viewData = this.mViewData;
        // A tap that arrives before view data is set, or after it is set to null, is ignored for
        // both views.
        if (viewData == null) {
            return;
        }
        // A source-1 tap with no VendorListener, or a source-2 tap with no VendorTapListener,
        // likewise does nothing.
        if (sourceId == 1 && mListener != null) {
            mListener.onVendorSelected(viewData.getVendor());
        } else if (sourceId == 2 && mActionListener != null) {
            mActionListener.onVendorTapped(viewData.getVendor());
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderingVendorViewData viewData = this.mViewData;
        String title = null;
        String subtitle = null;
        String imageUrl = null;
        // With null view data the three strings stay null, so the texts are cleared and
        // setImageFromUrl receives a null URL.
        if ((dirtyFlags & 0x3L) != 0 && viewData != null) {
            Vendor vendor = viewData.getVendor();
            title = vendor.getVendorTitle();
            subtitle = vendor.getVendorSubtitle();
            imageUrl = vendor.getImageUrlOrDefault();
        }
        // Listeners are attached only on 0x2 passes: the first pass after construction and each
        // one after invalidateAll. They are final objects, so later data-only passes have no need
        // to reattach them.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mRoot.setOnClickListener(mCellClick);
            this.actionButton.setOnClickListener(mActionClick);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewUtils.setImageFromUrl(this.logoImage, imageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is set, including the initial -1 before invalidateAll
            // runs.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. A pending 0x1 is dropped, but 0x2 still passes the 0x3
            // test, so the view data is re-applied as well.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable fields exist whose change could be
        // reported.
        return false;
    }
}
