/*
 * Binds an order history cell: an OrderHistoryCellViewData fills six text views, and a click on
 * the container is forwarded to an OrderListener. setViewData raises dirty bit 0x1, setListener
 * 0x2 and invalidateAll 0x4. executeBindings snapshots and clears these bits under the lock. The
 * view data and listener fields live on the base type and are read again at click time, so a
 * listener change needs no view update.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryCellViewData;
import com.telrenia.module.ptcore.R;

public class OrderingItemBinding extends OrderingLandingBindingBase implements
    com.allevan.android.goevent.generated.callback.ViewClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // Slots 7 and 8 are looked up by id, with the barrier id coming from a different R class;
    // slots 0 to 6 are found by binding tag.
    viewsWithIds.put(R.id.barrier, 7);
    viewsWithIds.put(fm.golive.copenhellf6afdf3d.R.id.divider, 8);
  }

  /**
   * A single listener with source id 1 that calls back into onViewClicked.
   */
  @Nullable
  private final View.OnClickListener clickListener;

  private long dirtyFlags = -1L;

  public OrderingItemBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // Nine slots: the root container, six text views, the barrier and the divider.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
  }

  private OrderingItemBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0, (Barrier) bindings[7],
        (View) bindings[8], (ConstraintLayout) bindings[0],
        (AppCompatTextView) bindings[5],
        (AppCompatTextView) bindings[3],
        (AppCompatTextView) bindings[6],
        (AppCompatTextView) bindings[2],
        (AppCompatTextView) bindings[4],
        (AppCompatTextView) bindings[1]);
    this.container.setTag(null);
    this.dateText.setTag(null);
    this.nameText.setTag(null);
    this.priceText.setTag(null);
    this.quantityText.setTag(null);
    this.totalText.setTag(null);
    this.statusText.setTag(null);
    setRootTag(root);
    // listeners
    clickListener = new com.allevan.android.goevent.generated.callback.ViewClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    boolean variableSet = true;
    // Accepts only the two ids the setters announce; any other id returns false and nothing
    // changes.
    if (23 == variableId) {
      setViewData((com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryCellViewData) variable);
    }
    else if (21 == variableId) {
      setListener((com.allevan.android.goevent.modules.ordering.listener.OrderListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setListener(@Nullable final com.allevan.android.goevent.modules.ordering.listener.OrderListener listener) {
    // The listener matters only when a click happens, so bit 0x2 alone updates no view in
    // executeBindings.
    this.listener = listener;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  public void setViewData(@Nullable final OrderHistoryCellViewData viewData) {
    // Written before the bit is set so that the requested rebind reads this value.
    this.viewData = viewData;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  public final void onViewClicked(final int sourceId, final View callbackArg0) {
    final com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryCellViewData viewData = this.viewData;
    final com.allevan.android.goevent.modules.ordering.listener.OrderListener listener = this.listener;

    final boolean listenerNotNull = (listener) != null;
    final boolean viewDataNotNull = (viewData) != null;
    // Both must be non-null, so a click before setViewData, or with no listener set, is ignored.
    final boolean canNotify = listenerNotNull & viewDataNotNull;
    if (canNotify) {
      // sourceId is not checked because the only listener created uses source id 1.
      listener.onOrderSelected(viewData.getOrder());
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryCellViewData viewData = this.viewData;

    String viewDataStatus = null;
    String viewDataDate = null;
    String viewDataName = null;
    String viewDataPrice = null;
    String viewDataQuantity = null;
    String viewDataTotal = null;
    // Mask 0x5 joins setViewData (0x1) and invalidateAll (0x4); a setListener call alone gives 0x2
    // & 0x5 = 0, so no text is touched.
    final long dirtyFlagsForViewData = dirtyFlags & 0x5L;
    if (dirtyFlagsForViewData != 0) {
      // A null view data leaves all six strings null, and they are passed on as null, clearing the
      // texts.
      if (viewData != null) {
        viewDataStatus = viewData.getStatus();
        viewDataDate = viewData.getRelativeDate();
        viewDataPrice = viewData.getHeaderText();
        viewDataName = viewData.getVendorName();
        viewDataQuantity = viewData.getItemsText();
        viewDataTotal = viewData.getTotalText();
      }
    }
    // The click listener is attached only on a full invalidation, which the constructor triggers
    // once.
    if ((dirtyFlags & 0x4L) != 0) {
      this.container.setOnClickListener(this.clickListener);
    }
    if ((dirtyFlagsForViewData & 0x5L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, viewDataDate);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewDataName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, viewDataPrice);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.quantityText, viewDataQuantity);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalText, viewDataTotal);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, viewDataStatus);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
