/*
 * Abstract base for a vendor selection row. It exposes the radio button as a public final field
 * and keeps the current vendor item in a protected field, which the shown subclass sets and reads
 * when binding.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.VendorItem;

public abstract class VendorRadioBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatRadioButton radioButton;

    /**
     * Null until a subclass setter stores an item; the shown subclass then binds a null title.
     */
    protected VendorItem vendorItem;

    protected VendorRadioBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatRadioButton radioButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioButton = radioButton;
    }

}
