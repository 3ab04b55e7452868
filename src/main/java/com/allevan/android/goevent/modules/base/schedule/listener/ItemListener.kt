/*
 * Handles clicks on list entries: onItemClick drops null entries and passes every other entry to
 * handleItemClick, so subclasses only see non-null items.
 */
package com.allevan.android.goevent.modules.base.schedule.listener

import android.content.Context
import com.allevan.android.goevent.goframework.model.DetailListEntry

abstract class ItemListener {

    open fun onItemClick(context: Context, item: DetailListEntry?) {
        item?.let { handleItemClick(context, it) }
    }

    abstract fun handleItemClick(context: Context, item: DetailListEntry)
}
