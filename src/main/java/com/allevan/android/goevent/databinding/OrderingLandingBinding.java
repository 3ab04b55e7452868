/*
 * Abstract holder for a landing layout with a header image, an action button and four label/value
 * text-view pairs. All are exposed as public final fields, assigned once by the constructor.
 * OrderingLandingBindingImpl locates the views, passes them in and fills their texts and colours.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class OrderingLandingBinding extends ViewDataBinding {
    public final AppCompatButton actionButton;
    public final AppCompatImageView headerImage;
    public final AppCompatTextView firstValue;
    public final AppCompatTextView firstLabel;
    public final AppCompatTextView secondValue;
    public final AppCompatTextView secondLabel;
    public final AppCompatTextView thirdValue;
    public final AppCompatTextView thirdLabel;
    public final AppCompatTextView fourthValue;
    public final AppCompatTextView fourthLabel;
    /**
     * Receives the guideline and scroll view along with the other views, but keeps fields for the
     * button, the image and the eight text views. _localFieldCount is forwarded to
     * ViewDataBinding, and OrderingLandingBindingImpl passes 0.
     */
    protected OrderingLandingBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Guideline guideline, AppCompatButton actionButton, AppCompatImageView headerImage
            , AppCompatTextView firstValue, AppCompatTextView firstLabel
            , AppCompatTextView secondValue, AppCompatTextView secondLabel
            , AppCompatTextView thirdValue, AppCompatTextView thirdLabel
            , AppCompatTextView fourthValue, AppCompatTextView fourthLabel
            , NestedScrollView scrollView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.headerImage = headerImage;
        this.firstValue = firstValue;
        this.firstLabel = firstLabel;
        this.secondValue = secondValue;
        this.secondLabel = secondLabel;
        this.thirdValue = thirdValue;
        this.thirdLabel = thirdLabel;
        this.fourthValue = fourthValue;
        this.fourthLabel = fourthLabel;
    }
}
