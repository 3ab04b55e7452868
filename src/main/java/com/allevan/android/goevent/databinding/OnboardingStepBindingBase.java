/*
 * Exposes seven onboarding views as public final fields, along with the BaseViewData a subclass
 * binds into them. The constructor stores views it is handed and forwards the rest of its
 * arguments to ViewDataBinding.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.base.onboarding.step.viewdata.BaseViewData;

public abstract class OnboardingStepBindingBase extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView mTitleText;
    @NonNull
    public final ConstraintLayout mBodyContainer;
    @NonNull
    public final AppCompatButton mPrimaryButton;
    @NonNull
    public final AppCompatTextView mBodyText;
    @NonNull
    public final AppCompatButton mSecondaryButton;
    @NonNull
    public final AppCompatButton mTertiaryButton;
    @NonNull
    public final AppCompatTextView mSubtitleText;
    /**
     * Written by the subclass's setViewData and read by its executeBindings, and null until data
     * is set.
     */
    protected BaseViewData viewData;

    /**
     * The view parameters are positional, and several share a type. A caller that swaps two of
     * them still compiles but fills the wrong fields.
     */
    protected OnboardingStepBindingBase(Object bindingComponent, View root, int localFieldCount, LinearLayout bodyLayout, AppCompatTextView titleText, ConstraintLayout bodyContainer, ConstraintLayout buttonsContainer, AppCompatButton primaryButton, AppCompatTextView bodyText, AppCompatButton secondaryButton, AppCompatButton tertiaryButton, ScrollView scrollView, AppCompatTextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.mTitleText = titleText;
        this.mBodyContainer = buttonsContainer;
        this.mPrimaryButton = primaryButton;
        this.mBodyText = bodyText;
        this.mSecondaryButton = secondaryButton;
        this.mTertiaryButton = tertiaryButton;
        this.mSubtitleText = subtitleText;
    }
}
