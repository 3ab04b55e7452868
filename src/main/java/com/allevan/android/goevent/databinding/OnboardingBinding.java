/*
 * Binds the onboarding layout, which has no variables and no expressions. The constructor finds
 * five views, hands them to the base type and clears the root's tag. After that the class only
 * tracks whether a rebind is pending: executeBindings just clears the single dirty bit that
 * invalidateAll sets.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;

import fm.golive.copenhellf6afdf3d.R;

public class OnboardingBinding extends OnboardingBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    // Maps layout ids to slots 1 to 4 of the bindings array; slot 0, the root container, is found
    // by its binding tag.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.onboarding_footer, 1);
    viewsWithIds.put(R.id.onboarding_logo, 2);
    viewsWithIds.put(R.id.onboarding_pager, 3);
    viewsWithIds.put(R.id.onboarding_page_indicator, 4);
  }

  private long dirtyFlags = -1L;

  public OnboardingBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // Five slots: the root plus the four views listed in viewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  private OnboardingBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Slot 4 goes in the page-indicator position and slot 3 in the pager position, matching the
    // slots given to those ids in viewsWithIds.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0],
        (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[2],
        (DotPageIndicatorView) bindings[4], (FrameLayout) bindings[3]);
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    // No variables are stored; every id is answered with true.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There is nothing to bind, so clearing the flags is all a rebind does, and
      // hasPendingBindings then reports false.
      this.dirtyFlags = 0;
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
