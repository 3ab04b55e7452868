/*
 * Binds a schedule row from a ScheduleItem. The item's discover item supplies the image and title,
 * its detail item supplies the time text, and the item itself gives the subtitle a date range.
 * Three variables are accepted, but only the item affects the views. The listener is read when the
 * container is clicked and opens the discover item, and the favorite value is discarded. Dirty
 * bits are 0x2 for the listener, 0x4 for the item and 0x8 for invalidateAll, which also applies
 * the click listener and the named text colors.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.model.ScheduleItem;
import com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator;

public class ScheduleCellBinding extends ScheduleItemBinding implements
    com.allevan.android.goevent.generated.callback.ViewClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds = null;

  @NonNull
  private final LinearLayout container;

  @NonNull
  private final ImageView image;

  /**
   * A single listener with source id 1, created in the constructor and attached to the container
   * on each full invalidation.
   */
  @Nullable
  private final View.OnClickListener clickListener;

  @NonNull
  private final TextView subtitleText;

  @NonNull
  private final TextView timeText;

  @NonNull
  private final TextView titleText;

  private long dirtyFlags = -1L;

  public ScheduleCellBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // Five slots, all found by binding tag; the layout has no id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  private ScheduleCellBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0);
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    this.image = (ImageView) bindings[1];
    this.image.setTag(null);
    this.subtitleText = (TextView) bindings[3];
    this.subtitleText.setTag(null);
    this.timeText = (TextView) bindings[4];
    this.timeText.setTag(null);
    this.titleText = (TextView) bindings[2];
    this.titleText.setTag(null);
    setRootTag(root);
    // listeners
    clickListener = new com.allevan.android.goevent.generated.callback.ViewClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    boolean variableSet = true;
    // Three ids are accepted; any other id returns false.
    if (12 == variableId) {
      setFavorite((java.lang.Boolean) variable);
    }
    else if (18 == variableId) {
      setListener((com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator) variable);
    }
    else if (29 == variableId) {
      setItem((com.allevan.android.goevent.goframework.model.ScheduleItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setListener(@Nullable final ItemNavigator listener) {
    // Bit 0x2 lies outside the 0xc mask used in executeBindings, so a new listener updates no
    // view; the click path reads the field directly.
    this.listener = listener;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  public void setItem(@Nullable final ScheduleItem item) {
    this.item = item;
    synchronized (this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(29);
    super.requestRebind();
  }

  @Override
  public final void onViewClicked(final int sourceId, final View callbackArg0) {
    final com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator listener = this.listener;
    final com.allevan.android.goevent.goframework.model.ScheduleItem item = this.item;

    final boolean listenerNotNull = (listener) != null;
    final boolean itemNotNull = (item) != null;
    // The click is ignored unless both the listener and the item are set.
    final boolean canNotify = listenerNotNull & itemNotNull;
    if (canNotify) {
      listener.openItem(item.getDiscoverItem());
    }
  }

  @SuppressWarnings("unused")
  public void setFavorite(
      @Nullable final Boolean isFavorite) {
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final com.allevan.android.goevent.goframework.model.ScheduleItem item = this.item;

    com.allevan.android.goevent.goframework.model.DiscoverItem itemDiscoverItem = null;
    com.allevan.android.goevent.goframework.model.DetailItemModel itemDetailItemModel = null;
    String discoverItemTitle = null;
    String detailItemModelTitle = null;
    // Mask 0xc covers setItem (0x4) and invalidateAll (0x8); setItem alone gives 0x4 & 0xc = 0x4,
    // so the titles are read, while setListener alone gives 0x2 & 0xc = 0.
    final long dirtyFlagsForItem = dirtyFlags & 0xcL;
    if (dirtyFlagsForItem != 0) {
      if (item != null) {
        itemDiscoverItem = item.getDiscoverItem();
        itemDetailItemModel = item.getDetailItem();
      }
      // Each nested model is checked separately, so an item without a detail item still shows its
      // discover title while the time text is cleared to null.
      if (itemDiscoverItem != null) {
        discoverItemTitle = itemDiscoverItem.getTitle();
      }
      if (itemDetailItemModel != null) {
        detailItemModelTitle = itemDetailItemModel.getTitle();
      }
    }
    // Colors and the click listener are applied only on invalidation, not on every item change.
    if ((dirtyFlags & 0x8L) != 0) {
      this.container.setOnClickListener(this.clickListener);
      com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(
          this.titleText, "list_cell_title");
      com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(
          this.subtitleText, "list_cell_text");
      com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(
          this.timeText, "list_cell_text");
    }
    if ((dirtyFlagsForItem & 0xcL) != 0) {
      com.allevan.android.goevent.goframework.util.ViewUtils.setItemImage(
          this.image, itemDiscoverItem);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, discoverItemTitle);
      // Passes the whole item, even when null, with the flag fixed to false.
      com.allevan.android.goevent.goframework.util.TextViewBindings.setEventDateRange(this.subtitleText, item, Boolean.FALSE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, detailItemModelTitle);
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
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
