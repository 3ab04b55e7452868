/*
 * Binds one cart line's view data to a row of text views and routes taps on the row to an order
 * listener. setViewData and setListener store their values in the base class, set dirty bits 2 and
 * 4 and request a rebind; invalidateAll sets bit 8. executeBindings snapshots and clears the bits
 * under the lock. On a full pass it writes the header label and the row click listener, and it
 * copies six strings from the view data when bit 2 or 8 is set.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.modules.ordering.listener.OrderItemListener;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartItemViewData;
import com.allevan.android.goevent.goframework.util.TextViewBindings;

import fm.golive.copenhellf6afdf3d.R;

public class VendorCartItemBinding extends VendorCartItemBindingBase implements ViewClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four ids to slots 8 to 11 so mapBindings fills them by id; slot 11's id comes from a
     * different package's R class.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final FrameLayout mboundView0;
    /**
     * Bit 2 is the view data, bit 4 the listener and bit 8 a full rebind; the -1 start value lasts
     * only until the constructor's invalidateAll sets 8.
     */
    private long mDirtyFlags = -1L;
    /**
     * The only click callback, id 1, attached to the FrameLayout in slot 0.
     */
    private final View.OnClickListener mCallback44;

    static {
        sViewsWithIds.put(R.id.view_background, 8);
        sViewsWithIds.put(R.id.view_foreground, 9);
        sViewsWithIds.put(R.id.cart_item_layout, 10);
        sViewsWithIds.put(com.telrenia.module.ptcore.R.id.barrier, 11);
    }

    public VendorCartItemBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: slot 0 is the FrameLayout, slots 1 to 7 the text views, and slots 8 to 11
        // the views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, VendorCartItemBinding.sIncludes, VendorCartItemBinding.sViewsWithIds));
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        if(33 == variableId) {
            this.setVendor(((Vendor)variable));
        }
        else if(4 == variableId) {
            this.setViewData(((OrderingCartItemViewData)variable));
        }
        else if(3 == variableId) {
            this.setListener(((OrderItemListener)variable));
        }
        else {
            handled = false;
        }

        return handled;
    }

    public void setListener(OrderItemListener listener) {
        super.listener = listener;
        synchronized(this) {
            // executeBindings never tests bit 4; the click handler reads the listener when the tap
            // happens.
            this.mDirtyFlags = this.mDirtyFlags | 4L;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setVendor(Vendor vendor) {
    }

    public void setViewData(OrderingCartItemViewData viewData) {
        super.viewData = viewData;
        synchronized(this) {
            this.mDirtyFlags = this.mDirtyFlags | 2L;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override  // com.allevan.android.goevent.generated.callback.ViewClickListener$ClickCallback
    public final void onViewClicked(int callbackId, View view) {
        // Reads the current view data and listener at tap time and passes on the cart order item;
        // if either is null the tap is dropped. callbackId is not checked because only one
        // callback is created.
        OrderingCartItemViewData viewData = super.viewData;
        OrderItemListener listener = super.listener;
        if(listener != null && viewData != null) {
            listener.onItemSelected(viewData.getCartOrderItem());
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        OrderingCartItemViewData viewData = super.viewData;
        String subtitle = null;
        // Mask 10 is bit 2 plus bit 8. For example, after setViewData alone the flags are 2 and 10
        // & 2 is 2, so the six texts are rewritten while the header block is skipped.
        long viewDataFlags = 10L & dirtyFlags;
        String label;
        String price;
        String total;
        String date;
        String title;
        // With a null view data all six strings stay null, so the six text views are given null
        // text.
        if(viewDataFlags != 0L && viewData != null) {
            title = viewData.getTitle();
            label = viewData.getChoicesText();
            price = viewData.getPrice();
            total = viewData.getLineTotal();
            date = viewData.getQuantityText();
            subtitle = viewData.getFirstChoice();
        }
        else {
            title = null;
            label = null;
            price = null;
            total = null;
            date = null;
        }

        // Only invalidateAll sets bit 8, so the header label and the row click listener are
        // applied on the first pass and after later full invalidations.
        if((dirtyFlags & 8L) != 0L) {
            TextViewBindings.setTextFromKey(super.headerText, 250019);
            this.mboundView0.setOnClickListener(this.mCallback44);
        }

        if(viewDataFlags != 0L) {
            // The quantity text goes to dateText, the choices text to labelText and the first
            // choice to subtitleText.
            TextViewBindingAdapter.setText(super.subtitleText, subtitle);
            TextViewBindingAdapter.setText(super.priceText, price);
            TextViewBindingAdapter.setText(super.titleText, title);
            TextViewBindingAdapter.setText(super.totalText, total);
            TextViewBindingAdapter.setText(super.labelText, label);
            TextViewBindingAdapter.setText(super.dateText, date);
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
            // Replaces pending bits instead of ORing them; nothing is lost because bit 8 is in
            // both masks.
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    private VendorCartItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 11 and 10 are the Barrier and the inner ConstraintLayout, slots 1 to 7 the text
        // views, and slots 8 and 9 the two RelativeLayouts.
        super(bindingComponent, root, 0, ((Barrier)bindings[11]), ((ConstraintLayout)bindings[10]), ((AppCompatTextView)bindings[1]), ((AppCompatTextView)bindings[3]), ((AppCompatTextView)bindings[4]), ((AppCompatTextView)bindings[5]), ((AppCompatTextView)bindings[6]), ((AppCompatTextView)bindings[2]), ((AppCompatTextView)bindings[7]), ((RelativeLayout)bindings[8]), ((RelativeLayout)bindings[9]));
        super.headerText.setTag(null);
        super.subtitleText.setTag(null);
        super.priceText.setTag(null);
        super.titleText.setTag(null);
        super.totalText.setTag(null);
        super.labelText.setTag(null);
        super.dateText.setTag(null);
        this.mboundView0 = (FrameLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Created before invalidateAll so the callback exists when the first full pass attaches
        // it.
        this.mCallback44 = new ViewClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
