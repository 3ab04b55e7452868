/*
 * Base type for the onboarding layout binding. It keeps only the container and the footer as
 * public fields; the image, logo and page indicator arguments are accepted but not stored.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;

public abstract class OnboardingBaseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout footer;

  protected OnboardingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, AppCompatImageView onboardingImage,
      AppCompatImageView onboardingLogo, DotPageIndicatorView onboardingPageIndicator,
      FrameLayout onboardingPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    // footer is filled from the onboardingPager argument.
    this.footer = onboardingPager;
  }
}
