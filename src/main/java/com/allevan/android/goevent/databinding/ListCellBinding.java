/*
 * Abstract data-binding base for list cells that exposes a divider view and a label text view as
 * public final fields; TagLabelBinding extends it.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ListCellBinding extends ViewDataBinding {
    public final View divider;
    public final TextView label;

    protected ListCellBinding(Object dataBindingComponent, View root, int localFieldCount, View divider, TextView label) {
        super(dataBindingComponent, root, localFieldCount);
        this.divider = divider;
        this.label = label;
    }
}
