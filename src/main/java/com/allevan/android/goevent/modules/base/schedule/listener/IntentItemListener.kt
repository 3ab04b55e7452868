/*
 * Handles a click by taking the Intent from a DetailListEntry and passing it to the subclass's
 * launchIntent. A null entry or an entry without an intent is ignored.
 */
package com.allevan.android.goevent.modules.base.schedule.listener

import android.content.Context
import android.content.Intent
import com.allevan.android.goevent.goframework.model.DetailListEntry

abstract class IntentItemListener : ItemListener() {

    /**
     * This override never calls the inherited handleItemClick, although subclasses must still
     * implement it.
     */
    override fun onItemClick(context: Context, item: DetailListEntry?) {
        item?.let {
            it.intent?.let { intent ->
                launchIntent(intent)
            }
        }
    }

    abstract fun launchIntent(intent: Intent)
}
