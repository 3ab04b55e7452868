/*
 * Binds an order-placed confirmation screen that embeds a receipt layout as a child
 * OrderDetailBinding. setOrder stores the order and marks bit 2. executeBindings writes the order
 * id and vendor name, applies the fixed text keys and icon on a full invalidation (bit 4), and
 * then always runs the child's bindings. Invalidation and pending checks are forwarded to the
 * child, so both layouts refresh together.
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
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData;

import fm.golive.copenhellf6afdf3d.R;

public class OrderPlacedBinding extends OrderItemBaseBinding {

    /**
     * The include under root index 0 places receipt_layout at binding index 10, which the
     * constructor casts to OrderDetailBinding.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(15);

    private static final SparseIntArray viewsWithIds;

    static {
        includes.setIncludes(0, new String[]{"receipt_layout"}, new int[]{10}, new int[]{R.layout.receipt_layout});
        // Views that have ids but no bound expressions are mapped to indexes 11 to 14, so
        // mapBindings can find them among its 15 slots.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.top_section_layout, 11);
        viewsWithIds.put(R.id.guideline2, 12);
        viewsWithIds.put(R.id.pickup_layout, 13);
        viewsWithIds.put(com.telrenia.module.ptcore.R.id.guideline, 14);
    }

    /**
     * Pending bits: 1 receipt child changed, 2 order, 4 full invalidation; the starting -1 is
     * overwritten by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;

    public OrderPlacedBinding(DataBindingComponent param1, View param2) {
        this(param1, param2, ViewDataBinding.mapBindings(param1, param2, 15, includes, viewsWithIds));
    }

    /**
     * Only variable id 25 (the order) is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int p1, Object p2) {
        boolean data = true;
        if (25 != p1) {
            data = false;
        } else {
            setOrder((OrderConfirmationViewData) p2);
        }
        return data;
    }

    @Override
    public void setOrder(OrderConfirmationViewData p2) {
        this.order = p2;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        OrderConfirmationViewData order = this.order;
        String subtitle = null;
        // Mask 6 is bit 2 or bit 4, so both setOrder and a full invalidation reload the strings; a
        // null order leaves both null, and they are still written to the text views.
        String title = (6 & dirtyFlags) != 0 && order != null ? order.getOrderId() : null;
        if ((6 & dirtyFlags) != 0 && order != null) {
            subtitle = order.getVendorName();
        }
        // The text keys and the icon key depend on no variable, so they are applied only on a full
        // invalidation.
        if ((4 & dirtyFlags) != 0) {
            TextViewBindings.setTextFromKey(dateText, 250071);
            TextViewBindings.setTextFromKey(quantityText, 250070);
            TextViewBindings.setTextFromKey(priceText, 250052);
            TextViewBindings.setTextFromKey(statusText, 250013);
            TextViewBindings.setTextFromKey(totalText, 250050);
            ViewUtils.setIconFromKey(iconImage, "ordering_order_placed_icon");
            TextViewBindings.setTextFromKey(noteText, 250051);
        }
        if ((6 & dirtyFlags) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(subtitleText, subtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(titleText, title);
        }
        // This call sits outside every mask check, so the receipt child rebinds whenever this
        // binding executes, including passes triggered only by bit 1.
        ViewDataBinding.executeBindingsOn(orderDetail);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // A pending change in the receipt child also counts as pending here.
        if (orderDetail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * A full invalidation is forwarded to the receipt child before the rebind request.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4L;
        }
        orderDetail.invalidateAll();
        requestRebind();
    }

    private OrderPlacedBinding(DataBindingComponent param1, View param2, Object[] param3) {
        // A localFieldCount of 1 reserves the observed slot 0 that onFieldChange checks.
        super(param1, param2, 1, (Guideline) param3[14], (Guideline) param3[12], (TextView) param3[5],
                (TextView) param3[4], (TextView) param3[3], (ConstraintLayout) param3[13], (TextView) param3[7],
                (OrderDetailBinding) param3[10], (TextView) param3[9], (TextView) param3[2],
                (ImageView) param3[1], (ConstraintLayout) param3[0], (ConstraintLayout) param3[11],
                (TextView) param3[8], (TextView) param3[6]);
        dateText.setTag(null);
        subtitleText.setTag(null);
        quantityText.setTag(null);
        priceText.setTag(null);
        // Registers the receipt binding as contained by this one, so its rebind requests go
        // through this binding.
        setContainedBinding(orderDetail);
        statusText.setTag(null);
        totalText.setTag(null);
        iconImage.setTag(null);
        rootLayout.setTag(null);
        titleText.setTag(null);
        noteText.setTag(null);
        setRootTag(param2);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // local field 0 is the included receipt binding: any change of it rebinds this layout
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
