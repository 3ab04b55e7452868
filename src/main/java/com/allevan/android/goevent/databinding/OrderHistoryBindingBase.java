/*
 * Holds the single RecyclerView of an order history layout and an untyped list for its entries,
 * for a subclass binding to fill.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class OrderHistoryBindingBase extends ViewDataBinding {

    /**
     * A raw List, so element types are not checked at compile time.
     */
    protected List items;

    @NonNull
    public final RecyclerView recyclerView;

    protected OrderHistoryBindingBase(Object bindingComponent, View root, int localFieldCount,
                                      RecyclerView recycler) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recycler;
    }
}
