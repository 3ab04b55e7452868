/*
 * Base for schedule item bindings that hold only the entry and the listener, leaving every view
 * reference to the subclass.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.model.DetailListEntry;
import com.allevan.android.goevent.modules.base.schedule.listener.ItemListener;

public abstract class ScheduleItemBindingBase extends ViewDataBinding {

    /**
     * Both fields are null until a subclass sets them.
     */
    protected DetailListEntry item;
    protected ItemListener listener;

    protected ScheduleItemBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
