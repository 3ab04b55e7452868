/*
 * Binds one onboarding step to a BaseViewData, copying its title, subtitle, body and three button
 * labels into the views together with their text colours. setViewData stores the data, marks bit 1
 * and requests a rebind. executeBindings refreshes all six texts and colours when bit 1 or the
 * full-rebind bit 2 is set. Bit 2, set only by invalidateAll, also clears the primary button's
 * transformation method. Three container views are found through a resource id table instead of
 * being bound.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.modules.base.onboarding.step.viewdata.BaseViewData;

import fm.golive.copenhellf6afdf3d.R;

public class OnboardingStepBinding extends OnboardingStepBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit layout: 1 view data, 2 full rebind. The starting value -1 is replaced by 2 in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Puts three views at slots 7, 8 and 9 by id. mapBindings fills slots 0 to 6 from the
        // layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.onboarding_scrollview, 7);
        sViewsWithIds.put(R.id.onboarding_body_container, 8);
        sViewsWithIds.put(R.id.onboarding_buttons_container, 9);
    }

    public OnboardingStepBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots in all, slots 0 to 6 plus the three views placed by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private OnboardingStepBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Ten views go to the base constructor by index. Several share a type, so the argument
        // order must match its parameter list exactly.
        super(bindingComponent, root, 0, (LinearLayout) bindings[8], (AppCompatTextView) bindings[2], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[0], (AppCompatButton) bindings[6], (AppCompatTextView) bindings[5], (AppCompatButton) bindings[3], (AppCompatButton) bindings[4], (ScrollView) bindings[7], (AppCompatTextView) bindings[1]);
        this.mTitleText.setTag(null);
        this.mBodyContainer.setTag(null);
        this.mPrimaryButton.setTag(null);
        this.mBodyText.setTag(null);
        this.mSecondaryButton.setTag(null);
        this.mTertiaryButton.setTag(null);
        this.mSubtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only id 45 is accepted. Every other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (45 == variableId) {
            setViewData((BaseViewData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewData(@Nullable BaseViewData viewData) {
        this.viewData = viewData;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    /**
     * Snapshots and clears the flags under the lock, derives every text and colour from one read
     * of viewData, and then writes them together.
     */
    @Override
    protected void executeBindings() {
        int bodyForegroundColor;
        int buttonForegroundColor;
        int subtitleForegroundColor;
        String subtitleText;
        String bodyText;
        String secondaryButtonText;
        String tertiaryButtonText;
        CharSequence primaryButtonText;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BaseViewData viewData = this.viewData;
        int titleForegroundColor = 0;
        String titleText = null;
        // Mask 3 joins the data bit and the full-rebind bit. For example, the first pass after
        // invalidateAll has flags 2, so j = 2. With no data set yet, every text becomes null and
        // every colour 0, which is a fully transparent colour.
        long j = dirtyFlags & 3;
        if (j != 0 && viewData != null) {
            secondaryButtonText = viewData.getButtonLabel();
            buttonForegroundColor = viewData.getAltColor();
            // The subtitle and body colours both come from getMainColor, while the title uses
            // getMainColorForText. The secondary and tertiary buttons share getAltColor.
            subtitleForegroundColor = viewData.getMainColor();
            primaryButtonText = viewData.getUnderlinedTerms();
            tertiaryButtonText = viewData.getSkipLabel();
            subtitleText = viewData.getSubtitle();
            bodyText = viewData.getBody();
            titleText = viewData.getTitle();
            titleForegroundColor = viewData.getMainColorForText();
            bodyForegroundColor = viewData.getMainColor();
        } else {
            primaryButtonText = null;
            secondaryButtonText = null;
            bodyText = null;
            tertiaryButtonText = null;
            subtitleText = null;
            bodyForegroundColor = 0;
            buttonForegroundColor = 0;
            subtitleForegroundColor = 0;
        }
        if (j != 0) {
            TextViewBindingAdapter.setText(this.mTitleText, titleText);
            this.mTitleText.setTextColor(titleForegroundColor);
            TextViewBindingAdapter.setText(this.mPrimaryButton, primaryButtonText);
            // The primary button uses the body colour, not the button colour given to the other
            // two buttons.
            this.mPrimaryButton.setTextColor(bodyForegroundColor);
            TextViewBindingAdapter.setText(this.mBodyText, bodyText);
            this.mBodyText.setTextColor(bodyForegroundColor);
            TextViewBindingAdapter.setText(this.mSecondaryButton, secondaryButtonText);
            this.mSecondaryButton.setTextColor(buttonForegroundColor);
            TextViewBindingAdapter.setText(this.mTertiaryButton, tertiaryButtonText);
            this.mTertiaryButton.setTextColor(buttonForegroundColor);
            TextViewBindingAdapter.setText(this.mSubtitleText, subtitleText);
            this.mSubtitleText.setTextColor(subtitleForegroundColor);
        }
        if ((dirtyFlags & 2L) != 0) {
            // Runs only on a full rebind, because nothing else sets bit 2.
            TextViewBindings.clearTransformationMethod(this.mPrimaryButton, true);
        }
    }

    /**
     * True while either bit is set, until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean dirty = this.mDirtyFlags != 0L;
            return dirty;
        }
    }

    /**
     * Sets only bit 2, which matches mask 3 too, so the first pass binds the data and clears the
     * transformation method.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    /**
     * With a local field count of 0 nothing is observed, so this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
