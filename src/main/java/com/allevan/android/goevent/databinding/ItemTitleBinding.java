/*
 * Binds a Favorite2 model to a row made of a container, an icon and a title text. setModel and
 * setVariable store the model and raise dirty bit 0x1, while invalidateAll sets bit 0x2.
 * executeBindings reads and clears both bits in one step on the next rebind. Either bit refreshes
 * the icon from the model's image URL and the title from its name, but the named title color is
 * applied only after bit 0x2, that is, after a full invalidation.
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

import com.allevan.android.goevent.goframework.model.Favorite2;
import com.allevan.android.goevent.goframework.util.ViewUtils;

public class ItemTitleBinding extends GoModelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds = null;

  @NonNull
  private final LinearLayout container;

  @NonNull
  private final ImageView icon;

  @NonNull
  private final TextView titleText;

  /**
   * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2.
   */
  private long dirtyFlags = -1L;

  public ItemTitleBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // Three slots: the root container and two views, all found by their binding tags because there
    // is no id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }

  private ItemTitleBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0);
    this.container = (LinearLayout) bindings[0];
    // Clearing the tags removes the binding markers that mapBindings used to find these views.
    this.container.setTag(null);
    this.icon = (ImageView) bindings[1];
    this.icon.setTag(null);
    this.titleText = (TextView) bindings[2];
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    boolean variableSet = true;
    // Only the id that setModel also announces is accepted; any other id returns false and leaves
    // the model unchanged.
    if (10 == variableId) {
      setModel((com.allevan.android.goevent.goframework.model.Favorite2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(@Nullable final Favorite2 model) {
    // The field is written before the bit is set, so the rebind requested below reads the new
    // model.
    this.model = model;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final com.allevan.android.goevent.goframework.model.Favorite2 model = this.model;

    String modelName = null;
    String modelIconUrl = null;
    // Mask 0x3 covers both setModel (0x1) and invalidateAll (0x2); after invalidateAll alone, 0x2
    // & 0x3 = 0x2, so the name and URL are still read.
    final long dirtyFlagsForModel = dirtyFlags & 0x3L;
    if (dirtyFlagsForModel != 0) {
      // With a null model both values stay null and are passed on as null, clearing what a
      // previous model showed.
      if (model != null) {
        modelName = model.getName();
        modelIconUrl = model.getImageUrl();
      }
    }
    if ((dirtyFlagsForModel & 0x3L) != 0) {
      ViewUtils.setImageUrl(this.icon, modelIconUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelName);
    }
    // A plain setModel gives 0x1 & 0x2 = 0, so the color is skipped and is set only on
    // invalidation.
    if ((dirtyFlags & 0x2L) != 0) {
      com.allevan.android.goevent.goframework.util.TextViewBindings.setTextColorByName(
          this.titleText, "list_cell_title");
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
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
