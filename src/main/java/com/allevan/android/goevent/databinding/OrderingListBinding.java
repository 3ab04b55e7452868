/*
 * Declares the views of the ordering list screen, a shimmer container, a stateful view and a
 * recycler view, plus two bindable properties: the vendors data and an item list. A subclass
 * passes the inflated views to the constructor and supplies setListViewData.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData;

import java.util.List;

public abstract class OrderingListBinding extends ViewDataBinding {
  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  @NonNull
  public final StatefulView statefulView;

  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected OrderingVendorsViewData mListViewData;

  /**
   * Typed as a raw List, so no element type is checked when it is set.
   */
  @Bindable
  protected List mItems;

  protected OrderingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShimmerFrameLayout shimmerContainer, StatefulView statefulView, RecyclerView recyclerView) {
    // Passes the binding component, the root view and the count of observable fields up to
    // ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.shimmerContainer = shimmerContainer;
    this.statefulView = statefulView;
    this.recyclerView = recyclerView;
  }

  /**
   * The implementing class stores the data, marks it dirty and requests a rebind.
   */
  public abstract void setListViewData(@Nullable OrderingVendorsViewData listViewData);
}
