/*
 * Abstract base with no views or variables of its own; it only forwards the binding component,
 * root and local field count to ViewDataBinding.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PlainBinding extends ViewDataBinding {

    protected PlainBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
