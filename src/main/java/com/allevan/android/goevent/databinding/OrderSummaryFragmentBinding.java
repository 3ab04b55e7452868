/*
 * Binds the order summary screen. A cart view data object supplies the item list and several
 * texts, other texts come from fixed keys, and an included receipt layout is bound as a nested
 * binding. setOrderSummaryData stores the data, sets dirty bit 0x2 and schedules a rebind;
 * invalidateAll sets 0x4 and also invalidates the nested binding. executeBindings takes and clears
 * the flags under the lock. It applies the data-driven views for 0x2 or 0x4 and the keyed texts
 * for 0x4 only, then runs the nested binding's pending work, so one pass updates both layouts.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import fm.golive.copenhellf6afdf3d.R;

public class OrderSummaryFragmentBinding extends OrderSummaryBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are seventeen slots in total. Slot 0, the root, includes the receipt layout, whose
        // binding lands in slot 12. Slots 13 to 16 are resolved by view id.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0
            , new String[] {"receipt_layout"}
            , new int[] {12}
            , new int[] {R.layout.receipt_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_layout, 13);
        sViewsWithIds.put(R.id.divider, 14);
        sViewsWithIds.put(R.id.divider2, 15);
        sViewsWithIds.put(R.id.total_summary_layout, 16);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mRoot;

    public OrderSummaryFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private OrderSummaryFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves one observable slot. The views that follow go in
        // superclass parameter order, not slot order: slot 11 becomes titleText, and slot 1
        // becomes statusText.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (com.allevan.android.goevent.databinding.OrderDetailBinding) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.recyclerView.setTag(null);
        this.titleText.setTag(null);
        this.headerText.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        // Registers the included binding as contained by this one, so its rebind requests go
        // through this binding. It needs no tag cleared, because it is a binding and not a view.
        setContainedBinding(totalSummaryLayout);
        this.headerTitleText.setTag(null);
        this.subtitleText.setTag(null);
        this.totalLabelText.setTag(null);
        this.dateText.setTag(null);
        this.totalValueText.setTag(null);
        this.priceText.setTag(null);
        this.discountText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only id 25 is handled; any other id returns false.
        boolean variableSet = true;
        if (25 == variableId) {
            setOrderSummaryData((com.allevan.android.goevent.modules.ordering.model.viewdata.CartViewData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrderSummaryData(com.allevan.android.goevent.modules.ordering.model.viewdata.CartViewData orderSummaryData) {
        this.orderSummaryData = orderSummaryData;
        synchronized(this) {
            // Bit 0x2, together with 0x4, makes up the 0x6 mask that selects the data-driven
            // views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are used when the data is null: every text becomes null, the list helper
        // receives null, and visibility stays 0, which is View.VISIBLE.
        int priceTextVisibility = 0;
        com.allevan.android.goevent.modules.ordering.model.viewdata.CartViewData orderSummaryData = this.orderSummaryData;
        java.util.List<com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryItemViewData> orderSummaryDataItems = null;
        java.lang.String orderSummaryDataTitle = null;
        java.lang.String orderSummaryDataSubtitle = null;
        java.lang.String orderSummaryDataDate = null;
        java.lang.String orderSummaryDataPrice = null;
        java.lang.String orderSummaryDataStatus = null;

        // The getter names do not follow the view names: titleText shows getTotalText, dateText
        // shows getTipText and statusText shows getVendorTitleOrUnavailable. When changing what a
        // view displays, go by the getter here, not by the view name.
        if ((dirtyFlags & 0x6L) != 0 && orderSummaryData != null) {
            orderSummaryDataItems = orderSummaryData.getItems();
            orderSummaryDataSubtitle = orderSummaryData.getSubtotalText();
            orderSummaryDataStatus = orderSummaryData.getVendorTitleOrUnavailable();
            orderSummaryDataTitle = orderSummaryData.getTotalText();
            orderSummaryDataPrice = orderSummaryData.getTaxText();
            priceTextVisibility = orderSummaryData.getTaxVisibility();
            orderSummaryDataDate = orderSummaryData.getTipText();
        }
        // This runs even when the data is null, so clearing the data empties the list and the
        // texts instead of leaving the old values on screen.
        if ((dirtyFlags & 0x6L) != 0) {
            com.allevan.android.goevent.goframework.util.RecyclerViewBindings.bindItems(this.recyclerView, orderSummaryDataItems);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, orderSummaryDataTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, orderSummaryDataSubtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, orderSummaryDataDate);
            // The single value from getTaxVisibility is applied to both priceText and
            // discountText, so a value of View.GONE hides both.
            this.priceText.setVisibility(priceTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, orderSummaryDataPrice);
            this.discountText.setVisibility(priceTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, orderSummaryDataStatus);
        }
        // fixed texts are only set on a full rebind
        if ((dirtyFlags & 0x4L) != 0) {
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.headerText, 250029);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.headerTitleText, 250013);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.totalLabelText, 250026);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.totalValueText, 250027);
            com.allevan.android.goevent.goframework.util.TextViewBindings.setTextFromKey(this.discountText, 250061);
        }
        // Runs the included binding's pending work last, whatever flags were set, so changes made
        // through its own setters appear in the same pass.
        ViewDataBinding.executeBindingsOn(this.totalSummaryLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also reports pending work when only the included binding is dirty, so a caller waiting
        // on this binding waits for both.
        if (totalSummaryLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidates the nested binding as well, so a full rebind refreshes both layouts.
        totalSummaryLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // local field 0 is the included receipt binding: any change of it rebinds this layout
        if (localFieldId == 0 && fieldId == 0) {
            // Returning true makes the base class schedule a rebind. Bit 0x1 is not tested by any
            // branch of executeBindings, so that pass only runs the included binding's pending
            // work.
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
