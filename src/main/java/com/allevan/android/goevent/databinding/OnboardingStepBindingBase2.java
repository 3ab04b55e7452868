/*
 * Declares the view references shared by onboarding step bindings, plus the step data they hold,
 * and leaves setViewData to a subclass. A subclass passes the already-mapped views to the
 * constructor. The constructor forwards bindingComponent, root and localFieldCount to
 * ViewDataBinding and keeps the views in final fields, so they stay fixed for the binding's
 * lifetime.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.base.onboarding.step.viewdata.BaseViewData;

public abstract class OnboardingStepBindingBase2 extends ViewDataBinding {

    /**
     * Current step data; null until a subclass's setViewData assigns it.
     */
    protected BaseViewData viewData;

    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final LinearLayout bodyContainer;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatButton primaryButton;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final AppCompatButton nextButton;
    @NonNull
    public final AppCompatButton skipButton;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final AppCompatTextView privacyText;

    /**
     * localFieldCount is the number of observable fields ViewDataBinding must track for the
     * subclass. Each view must arrive already cast to its declared type.
     */
    protected OnboardingStepBindingBase2(Object bindingComponent, View root, int localFieldCount,
                                         FrameLayout fragmentContainer, LinearLayout bodyContainer, AppCompatTextView titleText,
                                         LinearLayout buttonContainer, ConstraintLayout rootLayout, Guideline onboardingGuideline,
                                         AppCompatButton primaryButton, AppCompatTextView subtitleText, AppCompatButton nextButton,
                                         AppCompatButton skipButton, LinearLayout onboardingPrivacyLayout, ScrollView scrollView,
                                         AppCompatTextView privacyText) {
        super(bindingComponent, root, localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.bodyContainer = bodyContainer;
        this.titleText = titleText;
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.subtitleText = subtitleText;
        this.nextButton = nextButton;
        this.skipButton = skipButton;
        this.scrollView = scrollView;
        this.privacyText = privacyText;
    }


    /**
     * Null is allowed by the annotation, so implementations must handle missing step data.
     */
    public abstract void setViewData(@Nullable BaseViewData viewData);

}
