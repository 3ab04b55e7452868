/*
 * Abstract binding base for a rating row. It exposes a text view and an action button, which a
 * subclass constructor passes in after mapping the inflated layout.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class RatingButtonBaseBinding extends ViewDataBinding {

    public final TextView textView;
    public final AppCompatButton actionButton;

    protected RatingButtonBaseBinding(Object component, View view, int resource, RatingBar ratingBar, TextView textView, AppCompatButton button) {
        super(component, view, resource);
        this.textView = textView;
        this.actionButton = button;
    }
}
