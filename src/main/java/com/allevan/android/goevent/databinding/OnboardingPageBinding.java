/*
 * Binds a BaseViewData object to an onboarding page. setViewData stores the data and marks it
 * dirty. executeBindings later copies the data's title, body, labels, colours, visibilities and
 * button background into the title, subtitle, privacy text and three buttons. All state is one
 * dirty-flag word guarded by synchronized(this): bit 0x1 means new view data and bit 0x2 means a
 * full invalidation. The constructor resolves the views through mapBindings, clears their tags,
 * then calls invalidateAll so the first pass applies everything; variable id 45 is the only
 * variable it accepts.
 */
package com.allevan.android.goevent.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.goframework.util.ButtonBackgroundUtils;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.modules.base.onboarding.step.viewdata.BaseViewData;

import fm.golive.copenhellf6afdf3d.R;

public class OnboardingPageBinding extends OnboardingStepBindingBase2 {

    /**
     * The layout includes no other layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views reached by id alone, each mapped to its slot in the bindings array. Slots 0 to 6 hold
     * the seven views whose tags the constructor clears, and these six entries fill slots 7 to 12.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.onboarding_guideline, 7);
        sViewsWithIds.put(R.id.fragment_container, 8);
        sViewsWithIds.put(R.id.onboarding_scrollview, 9);
        sViewsWithIds.put(R.id.onboarding_body_container, 10);
        sViewsWithIds.put(R.id.onboarding_privacy, 11);
        sViewsWithIds.put(R.id.onboarding_buttons_container, 12);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;

    public OnboardingPageBinding(@Nullable DataBindingComponent bindingComponent,
                              @NonNull View root) {
        // Requests 13 slots, indices 0 to 12, which is one more than the highest index used in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private OnboardingPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange never reports a change. Each cast relies on its slot holding the view type
        // the layout places there.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[8]
            , (LinearLayout) bindings[10]
            , (AppCompatTextView) bindings[2]
            , (LinearLayout) bindings[12]
            , (ConstraintLayout) bindings[0]
            , (Guideline) bindings[7]
            , (AppCompatButton) bindings[6]
            , (AppCompatTextView) bindings[5]
            , (AppCompatButton) bindings[3]
            , (AppCompatButton) bindings[4]
            , (LinearLayout) bindings[11]
            , (ScrollView) bindings[9]
            , (AppCompatTextView) bindings[1]
        );
        // The tags are cleared on the seven tagged views first; setRootTag then ties the root view
        // to this binding.
        this.titleText.setTag(null);
        this.rootLayout.setTag(null);
        this.primaryButton.setTag(null);
        this.subtitleText.setTag(null);
        this.nextButton.setTag(null);
        this.skipButton.setTag(null);
        this.privacyText.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is assigned, because the pass it requests reads those
        // fields.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 45 is accepted. Any other id returns false, so the caller learns the variable
        // does not belong to this layout. A value of the wrong type fails the cast with
        // ClassCastException.
        if (45 == variableId) {
            setViewData((BaseViewData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewData(@Nullable BaseViewData viewData) {
        this.viewData = viewData;
        // The bit is set under the same lock that executeBindings uses to read and clear the
        // flags. A change made during a binding pass is therefore kept for the next pass rather
        // than lost.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        // The views change when the requested rebind runs executeBindings, not inside this call.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and clearing the flags together means any flag set from here on
            // triggers a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the field once into a local keeps the whole pass on one object, even if
        // setViewData runs meanwhile.
        BaseViewData viewData = this.viewData;
        String nextButtonText = null;
        int nextButtonVisibility = 0;
        int skipButtonVisibility = 0;
        int privacyTextColor = 0;
        int bodyTextColor = 0;
        String buttonSecondaryLabel = null;
        int buttonTextColor = 0;
        String privacyTextValue = null;
        String skipButtonLabel = null;
        String titleValue = null;
        int titleColor = 0;
        Drawable buttonBackground = null;
        String subtitleValue = null;
        String nextButtonLabel = null;
        CharSequence primaryButtonText = null;
        String skipButtonText = null;

        // The 0x3 mask fires for new view data (0x1) or a full invalidation (0x2). With viewData
        // null the locals keep their defaults: texts are null, colours are 0 (fully transparent)
        // and visibilities are 0, which is View.VISIBLE. So with no data both lower buttons are
        // shown, empty and in colour 0.
        if ((dirtyFlags & 0x3L) != 0) {


                if (viewData != null) {
                    nextButtonVisibility = viewData.getButtonVisibility();
                    buttonTextColor = viewData.getAltColor();
                    privacyTextColor = viewData.getMainColor();
                    buttonBackground = viewData.getButtonBackground();
                    subtitleValue = viewData.getBody();
                    titleValue = viewData.getTitle();
                    nextButtonText = viewData.getButtonLabel();
                    skipButtonLabel = viewData.getSkipLabel();
                    // The page title, not a button label, becomes the second argument of both
                    // setLabels calls below.
                    buttonSecondaryLabel = viewData.getTitle();
                    primaryButtonText = viewData.getUnderlinedTerms();
                    skipButtonText = viewData.getSkipLabel();
                    skipButtonVisibility = viewData.getSkipVisibility();
                    privacyTextValue = viewData.getTermsLabel();
                    nextButtonLabel = viewData.getButtonLabel();
                    // The title uses getMainColorForText; subtitle, primaryButton and privacy text
                    // use getMainColor; nextButton and skipButton use getAltColor.
                    titleColor = viewData.getMainColorForText();
                    bodyTextColor = viewData.getMainColor();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, titleValue);
            this.titleText.setTextColor(titleColor);
            TextViewBindingAdapter.setText(this.primaryButton, primaryButtonText);
            this.primaryButton.setTextColor(bodyTextColor);
            TextViewBindingAdapter.setText(this.subtitleText, subtitleValue);
            this.subtitleText.setTextColor(bodyTextColor);
            TextViewBindingAdapter.setText(this.nextButton, nextButtonText);
            this.nextButton.setTextColor(buttonTextColor);
            this.nextButton.setVisibility(nextButtonVisibility);
            // nextButton and skipButton receive the same background object and the same second
            // label. They differ only in text, first label and visibility.
            ButtonBackgroundUtils.setBackground(this.nextButton, buttonBackground);
            TextViewBindings.setLabels(this.nextButton, nextButtonLabel, buttonSecondaryLabel);
            TextViewBindingAdapter.setText(this.skipButton, skipButtonText);
            this.skipButton.setTextColor(buttonTextColor);
            this.skipButton.setVisibility(skipButtonVisibility);
            ButtonBackgroundUtils.setBackground(this.skipButton, buttonBackground);
            TextViewBindings.setLabels(this.skipButton, skipButtonLabel, buttonSecondaryLabel);
            TextViewBindingAdapter.setText(this.privacyText, privacyTextValue);
            this.privacyText.setTextColor(privacyTextColor);
        }
        // Only invalidateAll sets bit 0x2. setTextFlag on primaryButton therefore runs on the
        // first pass and after each full invalidation, but not when setViewData alone marks 0x1.
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindings.setTextFlag(this.primaryButton, true);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the initial -1.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped. Nothing is lost, because
                // 0x2 alone still passes the 0x3 test and re-applies the view data.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
