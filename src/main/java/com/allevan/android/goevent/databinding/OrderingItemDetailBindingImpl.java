/*
 * Fills the ordering item detail screen from an OrderingItemViewData: the item image, the title,
 * and a subtitle that shows the price. setItemViewData stores the data and sets dirty bit 0x1, and
 * invalidateAll sets bit 0x2. executeBindings copies and clears the bits under a lock before
 * reapplying the views. The data block runs on either bit, while the trash icon image is set by
 * name only on the 0x2 pass. The constructor maps sixteen view slots, clears the binding tags on
 * the bound views and schedules the first full pass.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData;

import fm.golive.copenhellf6afdf3d.R;

public class OrderingItemDetailBindingImpl extends OrderingItemDetailBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Views without binding expressions are found by resource id and placed in slots 5 to 15;
    // slots 0 to 4 hold the root and the views found by binding tag.
    sViewsWithIds.put(R.id.nestedScrollView, 5);
    sViewsWithIds.put(R.id.item_detail_title_layout, 6);
    sViewsWithIds.put(R.id.item_detail_description, 7);
    sViewsWithIds.put(R.id.required_variation_linear_layout, 8);
    sViewsWithIds.put(R.id.empty_view_, 9);
    sViewsWithIds.put(R.id.counter_layout, 10);
    sViewsWithIds.put(R.id.counter, 11);
    sViewsWithIds.put(R.id.counter_barrier, 12);
    sViewsWithIds.put(R.id.add_to_order_layout, 13);
    sViewsWithIds.put(R.id.current_price_text, 14);
    sViewsWithIds.put(R.id.add_to_order, 15);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only binding variable id 37 is accepted; any other id returns false.
    if (37 == variableId) {
      setItemViewData((OrderingItemViewData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItemViewData(@Nullable OrderingItemViewData ItemViewData) {
    // Stored for executeBindings, which reads it back once the requested rebind runs.
    this.mItemViewData = ItemViewData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(37);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copy and zero the flags in one locked step, so a setter call during the pass sets a fresh
      // bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    @Nullable OrderingItemViewData itemViewData = mItemViewData;
    java.lang.String itemViewDataTitle = null;
    java.lang.String itemViewDataImage = null;
    java.lang.String itemViewDataSubtitle = null;

    if ((dirtyFlags & 0x3L) != 0) {

      // With null data the title, image and subtitle all stay null and are still pushed to the
      // views below.
      if (itemViewData != null) {
        // read itemViewData.getTitle()
        itemViewDataTitle = itemViewData.getTitle();
        // read itemViewData.getImage()
        itemViewDataImage = itemViewData.getImage();
        // read itemViewData.getPrice()
        itemViewDataSubtitle = itemViewData.getPrice();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // The image string is handed to ViewUtils exactly as read from the data.
        ViewUtils.loadImage(this.itemImage, itemViewDataImage);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTitle, itemViewDataTitle);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemSubtitle, itemViewDataSubtitle);
    }
    // Example: after setItemViewData alone the flags are 0x1, and 0x1 & 0x2 is 0, so the icon is
    // not reloaded; the constructor's invalidateAll gives 0x2, which sets it.
    if ((dirtyFlags & 0x2L) != 0) {

        ViewUtils.setImageByName(this.trashIcon, "ordering_trash_icon");
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  public OrderingItemDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Sixteen slots: 0 is the root, 1 to 4 are the image, title, subtitle and trash icon, and 5 to
    // 15 come from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private OrderingItemDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slot indexes here must follow the superclass constructor's parameter order; a wrong
    // index fails the cast or puts a view of the same type into the wrong field.
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[15]
        , (android.widget.RelativeLayout) bindings[13]
        , (com.allevan.android.goevent.modules.ordering.view.CounterView) bindings[11]
        , (androidx.constraintlayout.widget.Barrier) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (AppCompatTextView) bindings[14]
        , (android.view.View) bindings[9]
        , (AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (AppCompatTextView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (androidx.core.widget.NestedScrollView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (android.widget.LinearLayout) bindings[8]
        , (AppCompatImageView) bindings[4]
        );
    // Only the root and the views with bindings carry binding tags, so only their tags are
    // cleared.
    this.itemImage.setTag(null);
    this.itemTitle.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.itemSubtitle.setTag(null);
    this.trashIcon.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any pending bits with 0x2; the 0x3 mask still matches it, so both binding
        // blocks run.
        mDirtyFlags = 0x2L;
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
