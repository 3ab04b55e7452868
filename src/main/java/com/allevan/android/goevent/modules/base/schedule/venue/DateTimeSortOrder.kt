/*
 * Supplies the sort-order view with a list index over the cursor, built from the ShowDateStart and
 * ShowTimeStart columns and a Date taken fresh at each call.
 */
package com.allevan.android.goevent.modules.base.schedule.venue

import android.database.Cursor
import com.allevan.android.goevent.goframework.list.BinarySearchCursorIndex
import com.allevan.android.goevent.goframework.list.DateRangeIndex
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView
import java.util.Date

object DateTimeSortOrder : GOSortOrderView.ListItemFactory {
    override fun createListItem(cursor: Cursor): BinarySearchCursorIndex<*> {
        return DateRangeIndex(
            cursor,
            "ShowDateStart", "ShowTimeStart", Date()
        )
    }
}
