/*
 * Binds a cart total screen with a tip section. An OrderingCartViewData supplies the item list,
 * the totals, a tip label and one visibility value. Fixed localized keys fill the remaining labels
 * and buttons. setViewData stores the data, sets bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings reads the data when either bit is set and the data
 * is non-null, writes those values, and writes the fixed texts only on 0x2. The radio buttons,
 * radio group and state view found by id are passed to the base class but get no bindings here.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.util.RecyclerViewBindings;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartItemViewData;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartViewData;

import fm.golive.copenhellf6afdf3d.R;

import java.util.List;

public class OrderTotalTipBinding extends OrderOptionsBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Nine views have no binding tag and are placed by id into slots 11 to 19, after the tagged
     * views in slots 0 to 10.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        OrderTotalTipBinding.sViewsWithIds.put(R.id.total_summary_layout, 11);
        OrderTotalTipBinding.sViewsWithIds.put(R.id.tip_layout, 12);
        OrderTotalTipBinding.sViewsWithIds.put(R.id.tip_textview, 13);
        OrderTotalTipBinding.sViewsWithIds.put(R.id.tip_radio_group, 14);
        OrderTotalTipBinding.sViewsWithIds.put(R.id.radio_button_1, 15);
        OrderTotalTipBinding.sViewsWithIds.put(R.id.radio_button_2, 16);
        OrderTotalTipBinding.sViewsWithIds.put(R.id.radio_button_3, 17);
        OrderTotalTipBinding.sViewsWithIds.put(R.id.radio_button_4, 18);
        OrderTotalTipBinding.sViewsWithIds.put(R.id.stateView, 19);
    }

    private long mDirtyFlags;
    /**
     * The root ConstraintLayout from slot 0 is kept here because it is not among the base
     * constructor's arguments.
     */
    private final ConstraintLayout rootLayout;

    public OrderTotalTipBinding(DataBindingComponent component, View view) {
        // The array has twenty slots: tagged views in 0 to 10 and views placed by id in 11 to 19.
        this(component, view, ViewDataBinding.mapBindings(component, view, 20, sIncludes, OrderTotalTipBinding.sViewsWithIds));
    }

    private OrderTotalTipBinding(DataBindingComponent component, View view, Object[] bindings) {
        // The slot chosen for each argument must match the base constructor's parameter order one
        // for one; many neighbouring arguments share the TextView or RadioButton type, so a swap
        // would still compile.
        super(component, view, 0, (RecyclerView) bindings[1], (TextView) bindings[9], (TextView) bindings[8], (Button) bindings[10], (RadioButton) bindings[15], (RadioButton) bindings[16], (RadioButton) bindings[17], (RadioButton) bindings[18], (StatefulView) bindings[19], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[5], (TextView) bindings[4], (ConstraintLayout) bindings[12], (RadioGroup) bindings[14], (TextView) bindings[13], (TextView) bindings[7], (TextView) bindings[6], (ConstraintLayout) bindings[11]);
        // -1 is overwritten by invalidateAll at the end of this constructor.
        this.mDirtyFlags = -1;
        this.optionsRecycler.setTag(null);
        this.headerText.setTag(null);
        this.footerText.setTag(null);
        this.submitButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        this.labelFour.setTag(null);
        this.noteText.setTag(null);
        this.summaryText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (5 == variableId) {
            // A value of another type throws ClassCastException. Null is accepted, and the next
            // pass then writes null texts, a null list and a visibility of 0, which is
            // View.VISIBLE.
            setViewData((OrderingCartViewData)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewData(OrderingCartViewData viewData) {
        // The data is assigned before the flag is raised, so the requested pass reads this object.
        this.viewData = viewData;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // These are the defaults used when viewData is null: null for the strings and the list,
        // and 0 for status.
        String totalConverted = null;
        String tipLabel = null;
        List<OrderingCartItemViewData> items = null;
        String total = null;
        String totalWithTip = null;
        int status = 0;
        final OrderingCartViewData viewData = this.viewData;
        // The null check is placed here, so a null viewData still lets the write block below run
        // with the defaults.
        if ((dirtyFlags & 0x3L) != 0L && viewData != null) {
            total = viewData.getTotalText();
            totalConverted = viewData.getConvertedTotalText();
            items = viewData.getItems();
            totalWithTip = viewData.getTotalWithTip();
            // The value from getVisibility is applied directly as an Android visibility constant
            // to labelThree and labelFour.
            status = viewData.getVisibility();
            tipLabel = viewData.getTipText();
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            RecyclerViewBindings.setItems(this.optionsRecycler, items);
            // headerText receives the text from getTotalWithTip, and labelOne receives the text
            // from getTotalText.
            TextViewBindingAdapter.setText(this.headerText, totalWithTip);
            TextViewBindingAdapter.setText(this.labelOne, total);
            this.labelThree.setVisibility(status);
            TextViewBindingAdapter.setText(this.labelThree, tipLabel);
            // labelFour's visibility follows the data, but its text is a fixed key written only on
            // the 0x2 pass, so the text survives data changes.
            this.labelFour.setVisibility(status);
            TextViewBindingAdapter.setText(this.noteText, totalConverted);
        }
        // Example: a setViewData call alone gives flags 1, which skips this block; the first pass
        // after construction gives flags 2, which runs it and the block above.
        if ((dirtyFlags & 0x2L) != 0L) {
            // footerText and submitButton both get key 250029.
            TextViewBindings.setTextFromKey(this.footerText, 250029);
            TextViewBindings.setTextFromKey(this.submitButton, 250029);
            TextViewBindings.setTextFromKey(this.labelTwo, 250026);
            TextViewBindings.setTextFromKey(this.labelFour, 250027);
            TextViewBindings.setTextFromKey(this.summaryText, 250061);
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
            // 2 still passes the 0x3 mask, so this pass writes both the data-driven views and the
            // fixed-text views.
            this.mDirtyFlags = 2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
