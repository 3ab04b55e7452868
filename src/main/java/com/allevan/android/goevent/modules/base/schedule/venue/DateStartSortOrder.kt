/*
 * Supplies the sort-order view with one row key per cursor row, built from the query's
 * ShowDateStart column and shown in the EEEdMMMM date style.
 */
package com.allevan.android.goevent.modules.base.schedule.venue

import android.database.Cursor
import com.allevan.android.goevent.gcframework.util.DateUtils2
import com.allevan.android.goevent.goframework.list.CursorRowKey
import com.allevan.android.goevent.goframework.list.DateCursorKey
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView

object DateStartSortOrder : GOSortOrderView.RowItemFactory {
    override fun createRowItem(cursor: Cursor): CursorRowKey<*> {
        return DateCursorKey(cursor, "ShowDateStart", DateUtils2.DateFormatStyle.EEEdMMMM)
    }
}
