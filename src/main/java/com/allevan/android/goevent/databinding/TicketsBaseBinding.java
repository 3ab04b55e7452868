/*
 * Base type for the tickets layout binding. It exposes six views as public fields so callers can
 * drive them directly: the progress bar, retry button, title, page indicator, tickets layout and
 * pager.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;

public abstract class TicketsBaseBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final DotPageIndicatorView pageIndicator;

  @NonNull
  public final ConstraintLayout ticketsLayout;

  @NonNull
  public final ViewPager2 ticketsPager;

  protected TicketsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, Button retryButton, TextView titleText,
      DotPageIndicatorView ticketPageIndicator, ConstraintLayout ticketsLayout,
      ViewPager2 ticketsPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    // The retryButton argument is published as button, and ticketPageIndicator as pageIndicator.
    this.button = retryButton;
    this.titleText = titleText;
    this.pageIndicator = ticketPageIndicator;
    this.ticketsLayout = ticketsLayout;
    this.ticketsPager = ticketsPager;
  }
}
