/*
 * Holds the item and launcher of a list row so a concrete binding can set them and read them both
 * when binding and when handling clicks. The constructor forwards everything unchanged to
 * ViewDataBinding.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.model.ListItemModel;
import com.allevan.android.goevent.modules.base.schedule.listener.ScreenLauncher;

public abstract class ListItemBindingBase extends ViewDataBinding {

    protected ListItemModel mItem;
    protected ScreenLauncher mListener;

    protected ListItemBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
