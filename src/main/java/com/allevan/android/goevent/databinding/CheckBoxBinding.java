/*
 * Abstract base for a check-box row binding: holds the bound CheckBox, plus the click listener and
 * text that a subclass stores and applies to it.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

public abstract class CheckBoxBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    protected View.OnClickListener clickListener;
    protected String text;

    protected CheckBoxBinding(Object bindingComponent, View root, int localFieldCount, CheckBox checkBox) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
    }
}
