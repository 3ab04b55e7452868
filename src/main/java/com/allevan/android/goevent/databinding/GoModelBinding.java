/*
 * Abstract base that holds a Favorite2 model for subclasses and passes its constructor arguments
 * straight to ViewDataBinding.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class GoModelBinding extends ViewDataBinding {

    protected com.allevan.android.goevent.goframework.model.Favorite2 model;

    protected GoModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
