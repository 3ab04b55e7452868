/*
 * Abstract base that receives a text view in its constructor but keeps no field for it, forwarding
 * only the binding component, root and field count to ViewDataBinding.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TextBinding extends ViewDataBinding {

    protected TextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView text
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
