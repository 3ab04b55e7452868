/*
 * Binds the quiz welcome layout. The constructor finds eighteen views, passes sixteen to the base
 * type and keeps the root and welcome layouts itself. There are no variables; the only binding is
 * a background image chosen by name. It is set whenever invalidateAll has raised dirty bit 0x1,
 * which the constructor does once.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.modules.musicquiz.CountDownProgressView;

import fm.golive.copenhellf6afdf3d.R;

public class QuizWelcomeBinding extends QuizLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    // Ids map to slots 3 to 17; slots 0 to 2 (the root, the background image and the welcome
    // layout) have no id entry and are found by binding tag.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.quiz_logo_image, 3);
    viewsWithIds.put(R.id.quiz_text_top_title, 4);
    viewsWithIds.put(R.id.quiz_text_top, 5);
    viewsWithIds.put(R.id.quiz_text_bottom, 6);
    viewsWithIds.put(R.id.quiz_start_layout, 7);
    viewsWithIds.put(R.id.quiz_welcome_button, 8);
    viewsWithIds.put(R.id.quiz_welcome_progress, 9);
    viewsWithIds.put(R.id.progress, 10);
    viewsWithIds.put(R.id.quiz_next, 11);
    viewsWithIds.put(R.id.quiz_countdown, 12);
    viewsWithIds.put(R.id.quiz_score, 13);
    viewsWithIds.put(R.id.quiz_score_count_questions, 14);
    viewsWithIds.put(R.id.quiz_score_total_score_text, 15);
    viewsWithIds.put(R.id.quiz_score_total_score, 16);
    viewsWithIds.put(R.id.quiz_score_current_question, 17);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  private final FrameLayout welcomeLayout;

  private long dirtyFlags = -1L;

  public QuizWelcomeBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull final View root) {
    // Eighteen slots: three views found by tag plus the fifteen listed in viewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
  }

  private QuizWelcomeBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The base constructor's parameter order differs from slot order; for example, slot 10 goes
    // first as progress and slot 1 second as the quiz background.
    super(bindingComponent, root, 0, (ProgressBar) bindings[10], (ImageView) bindings[1],
        (CountDownProgressView) bindings[12], (ImageView) bindings[3],
        (Button) bindings[11], (FrameLayout) bindings[13],
        (TextView) bindings[14], (TextView) bindings[17], (TextView) bindings[16],
        (TextView) bindings[15], (FrameLayout) bindings[7], (TextView) bindings[6],
        (TextView) bindings[5], (TextView) bindings[4], (Button) bindings[8],
        (ProgressBar) bindings[9]);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.welcomeLayout = (FrameLayout) bindings[2];
    this.welcomeLayout.setTag(null);
    // Only the three views found by tag have their tags cleared here.
    this.backgroundImage.setTag(null);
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
    // Snapshot and clear happen together under the lock, so a bit set by invalidateAll after this
    // point survives for the next pass.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    if ((dirtyFlags & 0x1L) != 0) {
      // The image is applied by name rather than from a variable, so it is reapplied only after
      // invalidateAll.
      ViewUtils.setImageByName(this.backgroundImage, "quizaudio_welcome_background");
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
