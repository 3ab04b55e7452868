/*
 * Abstract data binding base for an empty-state layout made of one icon and two text views. A
 * subclass finds these views in the inflated layout and passes them to the constructor, which
 * stores them as public fields.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class EmptyStateBaseBinding extends ViewDataBinding {

    public final AppCompatImageView iconImage;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    protected EmptyStateBaseBinding(Object component, View view, int resource, AppCompatImageView iconImage, AppCompatTextView titleText, AppCompatTextView subtitleText) {
        super(component, view, resource);
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
