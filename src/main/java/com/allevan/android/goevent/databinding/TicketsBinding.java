/*
 * Binds the tickets layout, which has no variables. The constructor finds seven views, keeps the
 * loading container itself and hands the other six to the base type. The only binding sets the
 * button and title texts from two fixed numeric text keys. It runs whenever invalidateAll has
 * raised bit 0x1, which happens once in the constructor.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;
import com.allevan.android.goevent.goframework.util.TextViewBindings;

import fm.golive.copenhellf6afdf3d.R;

public class TicketsBinding extends TicketsBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // Ids fill slots 3 to 6; slots 0 to 2 (the loading container, the title and the button) are
    // found by binding tag.
    viewsWithIds.put(R.id.loadingPanel, 3);
    viewsWithIds.put(R.id.tickets_layout, 4);
    viewsWithIds.put(R.id.tickets_pager, 5);
    viewsWithIds.put(R.id.ticket_page_indicator, 6);
  }

  @NonNull
  private final FrameLayout loadingContainer;

  private long dirtyFlags = -1L;

  public TicketsBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
  }

  private TicketsBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Slot order differs from parameter order: slot 3 goes first as the progress bar, slot 2 as
    // the retry button and slot 1 as the title.
    super(bindingComponent, root, 0, (ProgressBar) bindings[3], (Button) bindings[2],
        (TextView) bindings[1], (DotPageIndicatorView) bindings[6],
        (ConstraintLayout) bindings[4], (ViewPager2) bindings[5]);
    // Only the three views found by tag get their tags cleared.
    this.button.setTag(null);
    this.loadingContainer = (FrameLayout) bindings[0];
    this.loadingContainer.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    // No variables are stored; every id returns true.
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    if ((dirtyFlags & 0x1L) != 0) {
      // The texts come from key lookups rather than variables, so they refresh only after
      // invalidateAll.
      TextViewBindings.setTextFromKey(this.button, 800103);
      TextViewBindings.setTextFromKey(this.titleText, 800100);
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
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
