/*
 * Abstract base that holds an icon image and four text views as public final fields, so a concrete
 * binding can fill them from its mapped view array and callers can reach them directly. The
 * constructor forwards the binding component, root and local field count to ViewDataBinding and
 * then stores the views.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatTextView labelText;

    public final androidx.appcompat.widget.AppCompatImageView iconImage;

    public final androidx.appcompat.widget.AppCompatTextView subtitleText;

    public final androidx.appcompat.widget.AppCompatTextView detailText;

    public final androidx.appcompat.widget.AppCompatTextView valueText;

    /**
     * The order of the constructor parameters, not the field order, decides which mapped view
     * lands in each field.
     */
    protected IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView labelText
        , androidx.appcompat.widget.AppCompatImageView iconImage
        , androidx.appcompat.widget.AppCompatTextView subtitleText
        , androidx.appcompat.widget.AppCompatTextView detailText
        , androidx.appcompat.widget.AppCompatTextView valueText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelText = labelText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.valueText = valueText;
    }

}
