/*
 * Base type that holds the schedule item and navigator listener; the subclass setters write them,
 * and its rebind and click code read them.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.model.ScheduleItem;
import com.allevan.android.goevent.modules.base.schedule.listener.ItemNavigator;

public abstract class ScheduleItemBinding extends ViewDataBinding {
  protected ScheduleItem item;

  protected ItemNavigator listener;

  protected ScheduleItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
