/*
 * Binds a Tag's color and title to a list row built from a root LinearLayout, a colored tag view
 * and a text view. setCellData stores the tag and sets dirty bit 0x1, and invalidateAll sets bit
 * 0x2. executeBindings takes and clears the bits under a lock, then reapplies the views. It sets
 * the data-driven values when either bit is set, and the text color by name only on the 0x2 pass.
 * The constructor maps the three views, clears their binding tags and schedules the first full
 * pass.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.util.TextViewBindings;

import fm.golive.copenhellf6afdf3d.R;

public class ListCellTextBindingImpl extends CellBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final LinearLayout rootLayout;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only binding variable id 20 is accepted; any other id returns false, so the caller knows the
    // variable is not handled by this binding.
    if (20 == variableId) {
      setCellData((com.allevan.android.goevent.goframework.manager.TagManager.Tag) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setCellData(@Nullable com.allevan.android.goevent.goframework.manager.TagManager.Tag CellData) {
    // Stored in the viewData field declared by CellBinding, which executeBindings reads back on
    // the next pass.
    this.viewData = CellData;
    synchronized(this) {
      // The bit is ORed under the same lock executeBindings uses to copy and clear the flags, so a
      // change made during a pass is kept for the next one.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(20);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copy and zero the flags in one locked step; the local copy alone decides which blocks run
    // below.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    @Nullable com.allevan.android.goevent.goframework.manager.TagManager.Tag cellData = viewData;
    int cellDataColor = 0;
    java.lang.String cellDataName = null;
    boolean colorDiffersFromRoot = false;
    boolean colorDiffersFromDivider = false;
    int cellDataVisibility = 0;
    float cellDataPadding = 0f;

    // Runs on bit 0x1 (new data) or bit 0x2 (full invalidate); with null data the color stays 0
    // and the title stays null.
    if ((dirtyFlags & 0x3L) != 0) {

      if (cellData != null) {
        // read cellData.color
        cellDataColor = cellData.color;
        // read cellData.title
        cellDataName = cellData.title;
      }

      // Both results compare the tag color with the transparent color resource, each resolved
      // through a different view.
      colorDiffersFromDivider = (cellDataColor) != (getColorFromResource(this.tagView, android.R.color.transparent));
      colorDiffersFromRoot = (cellDataColor) != (getColorFromResource(this.rootLayout, android.R.color.transparent));

      if((dirtyFlags & 0x3L) != 0) {
        if(colorDiffersFromDivider) {
          // Bits 0x4 to 0x20 only mark the chosen branch in the local copy; they are not written
          // back to mDirtyFlags.
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(colorDiffersFromRoot) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }

      // the divider is only shown for a color other than the transparent default
      cellDataVisibility = ((colorDiffersFromDivider) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      // Example: an opaque tag color differs from transparent, so the row gets details_padding and
      // the tag view is visible. A transparent color, or null data with color 0, gets
      // details_show_tag and a hidden tag view.
      cellDataPadding = rootLayout.getResources().getDimension(colorDiffersFromRoot ? R.dimen.details_padding : R.dimen.details_show_tag);
    }

    if ((dirtyFlags & 0x3L) != 0) {

        // The same padding goes on start and end, so the row stays symmetric in both layout
        // directions.
        androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.rootLayout, cellDataPadding);
        androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.rootLayout, cellDataPadding);
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tagView, androidx.databinding.adapters.Converters.convertColorToDrawable(cellDataColor));
        this.tagView.setVisibility(cellDataVisibility);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tagText, cellDataName);
    }
    // Example: after setCellData alone the flags are 0x1, and 0x1 & 0x2 is 0, so the text color is
    // not reapplied; only the 0x2 pass from invalidateAll sets it.
    if ((dirtyFlags & 0x2L) != 0) {

        TextViewBindings.setTextColorByName(this.tagText, "list_cell_text");
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  public ListCellTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Maps three binding slots from the inflated root; with no includes and no id map, all three
    // views are found by their binding tags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ListCellTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Slot 0 is the root, and slots 1 and 2 go to the superclass as tagView and tagText.
    this.rootLayout = (LinearLayout) bindings[0];
    // Clearing the binding tags after mapping frees the views' tag slot for other use.
    this.rootLayout.setTag(null);
    this.tagView.setTag(null);
    this.tagText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so a pending 0x1 is dropped; the 0x3 mask still matches 0x2, so
        // the data block runs as well.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any bit is set, including right after construction, before the first pass.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observable field changes are tracked here.
    return false;
  }
}
