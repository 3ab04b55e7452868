/*
 * Binds the vendor list of an OrderingVendorsViewData to the recycler view through
 * RecyclerViewBindings.bindItems. setListViewData sets dirty bit 0x1, and invalidateAll sets bit
 * 0x4. executeBindings copies and clears the bits under a lock, then rebinds the vendors when
 * either bit is set. The constructor maps four view slots and schedules the first pass.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.util.RecyclerViewBindings;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData;

import fm.golive.copenhellf6afdf3d.R;

public class OrderingListBindingImpl extends OrderingListBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The stateful and shimmer views are found by id in slots 2 and 3; slot 0 is the root and slot
    // 1 is the recycler view.
    sViewsWithIds.put(R.id.stateful_view, 2);
    sViewsWithIds.put(R.id.shimmer_view_container, 3);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 45 sets the vendors data and id 41 sets the item list; any other id returns false.
    if (45 == variableId) {
      setListViewData((OrderingVendorsViewData) variable);
    }
    else if (41 == variableId) {
      setItems((java.util.List) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setListViewData(@Nullable OrderingVendorsViewData ListViewData) {
    this.mListViewData = ListViewData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }
  /**
   * Only stores the list; it sets no dirty bit and requests no rebind.
   */
  public void setItems(@Nullable java.util.List Items) {
    this.mItems = Items;
      }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.util.List<com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorViewData> listViewDataVendors = null;
    @Nullable OrderingVendorsViewData listViewData = mListViewData;

    // Mask 0x5 covers bit 0x1 (new data) and bit 0x4 (full invalidate). Example: after
    // setListViewData the flags are 0x1, and 0x1 & 0x5 is 0x1, so the vendors are rebound.
    if ((dirtyFlags & 0x5L) != 0) {

      if (listViewData != null) {
        // read listViewData.getVendors()
        listViewDataVendors = listViewData.getVendors();
      }
    }
    if ((dirtyFlags & 0x5L) != 0) {

        // With null data, listViewDataVendors stays null and null is what bindItems receives.
        RecyclerViewBindings.bindItems(this.recyclerView, listViewDataVendors);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  public OrderingListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private OrderingListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.facebook.shimmer.ShimmerFrameLayout) bindings[3]
        , (com.allevan.android.goevent.gcframework.widget.StatefulView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    // Schedules the first binding pass, so the list is bound even if no data is set yet.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns 0x4 rather than ORing, so a pending 0x1 is replaced, but 0x4 alone still passes
        // the 0x5 mask.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observable field changes are handled.
    return false;
  }
}
