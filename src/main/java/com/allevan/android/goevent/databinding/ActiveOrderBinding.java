/*
 * Binds an active-order layout to an OrderActiveViewData by writing its strings into text views
 * held by the base binding. The constructor maps the inflated hierarchy into a 13-slot array and
 * hands the views to the base class. It then calls invalidateAll, so the first executeBindings
 * pass applies both the fixed texts and the data. setViewData ORs in a dirty bit and requests a
 * rebind. executeBindings later takes and clears the bits under the same lock and updates only the
 * views those bits select.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderActiveViewData;

import fm.golive.copenhellf6afdf3d.R;

public class ActiveOrderBinding extends OrderingCartBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression. They get slots 9 to 12 of the bindings
     * array, after the tagged views in slots 0 to 8.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.active_order_layout, 10);
        sViewsWithIds.put(R.id.order_history_recycler, 11);
        sViewsWithIds.put(R.id.support_layout, 12);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;

    public ActiveOrderBinding(@Nullable DataBindingComponent bindingComponent,
                            @NonNull View root) {
        // 13 is the slot count: nine tagged views plus the four entries of sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActiveOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // the root is the screen's layout, the active order card (active_order_layout) is the top container
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (View) bindings[9]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            , (RecyclerView) bindings[11]
            , (AppCompatTextView) bindings[7]
            , (ConstraintLayout) bindings[10]
            , (ConstraintLayout) bindings[12]
        );
        // Clears the tags used to locate these views during mapping, so no mapped view keeps one.
        this.mTitleText.setTag(null);
        this.mPriceText.setTag(null);
        this.mDateText.setTag(null);
        this.mQuantityText.setTag(null);
        this.mSubtotalText.setTag(null);
        this.mDiscountText.setTag(null);
        this.mTotalText.setTag(null);
        this.mEmptyText.setTag(null);
        this.mRoot.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so the first pass writes the keyed texts and the end icon,
        // which are not set again afterwards.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id returns false and leaves the binding
        // unchanged. A value for id 1 that is not an OrderActiveViewData throws ClassCastException
        // at the cast.
        if (1 == variableId) {
            setViewData((OrderActiveViewData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 of mDirtyFlags marks new view data and 0x2 marks a full refresh. The field starts at
     * -1, which keeps hasPendingBindings true until the constructor's invalidateAll replaces it
     * with 0x2.
     */
    @Override
    public void setViewData(@Nullable OrderActiveViewData viewData) {
        this.viewData = viewData;
        // The field is written before the bit is set under the lock, so a pass that later takes
        // bit 0x1 under the same lock sees the new object.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a bit set during this pass is
            // kept for the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewDataDate = null;
        String viewDataDiscount = null;
        String viewDataPrice = null;
        String viewDataSubtotal = null;
        String viewDataQuantity = null;
        OrderActiveViewData viewData = this.viewData;

        // Mask 0x3 reads the data on either new view data or a full refresh. invalidateAll
        // overwrites the flags with 0x2 and would otherwise drop a pending 0x1. With null view
        // data every string stays null.
        if ((dirtyFlags & 0x3L) != 0) {


                if (viewData != null) {
                    viewDataDate = viewData.getRelativeDate();
                    viewDataDiscount = viewData.getVendorName();
                    viewDataPrice = viewData.getTotalText();
                    viewDataSubtotal = viewData.getStatus();
                    viewDataQuantity = viewData.getItemsText();
                }
        }
        // Runs only on a full refresh. After construction the flags are 0x2, so these calls run on
        // the first pass; a later setViewData alone gives 0x1 and skips them.
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindings.setTextFromKey(this.mTitleText, 250054);
            TextViewBindings.setEndIcon(this.mQuantityText, "month_right_arrow", "text_hint");
            TextViewBindings.setTextFromKey(this.mTotalText, 250042);
            TextViewBindings.setTextFromKey(this.mEmptyText, 250043);
        }
        // Example: construction followed by setViewData gives 0x3, so both blocks run; setViewData
        // alone gives 0x1, so only these five texts are rewritten. mDiscountText receives the
        // vendor name and mSubtotalText receives the status.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mPriceText, viewDataPrice);
            TextViewBindingAdapter.setText(this.mDateText, viewDataDate);
            TextViewBindingAdapter.setText(this.mQuantityText, viewDataQuantity);
            TextViewBindingAdapter.setText(this.mSubtotalText, viewDataSubtotal);
            TextViewBindingAdapter.setText(this.mDiscountText, viewDataDiscount);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1.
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

    /**
     * No observable fields are tracked (the local field count is 0), so field changes never
     * trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
