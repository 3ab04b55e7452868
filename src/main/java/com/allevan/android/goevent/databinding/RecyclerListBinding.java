/*
 * Abstract data-binding base for a screen holding one RecyclerView, with a protected
 * OrderingVendorItemsViewData slot that subclasses fill through setViewData, as VendorListBinding
 * does before it rebinds the list.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData;

public abstract class RecyclerListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    protected OrderingVendorItemsViewData viewData;

    protected RecyclerListBinding(Object dataBindingComponent, View root, int localFieldCount, RecyclerView recyclerView) {
        super(dataBindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setViewData(OrderingVendorItemsViewData viewData);

}
