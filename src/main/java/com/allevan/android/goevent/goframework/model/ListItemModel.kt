package com.allevan.android.goevent.goframework.model

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.gcframework.sqlite.CursorReader
import java.util.Date

/**
 * An artist performing in an event, with the time of the performance (columns of [ArtistModel] plus DateStart,
 * TimeStart, DateEnd, TimeEnd).
 */
class ListItemModel(cursor: Cursor, context: Context) {

    val artist: ArtistModel? = ArtistModel(cursor, CursorReader.getInt(cursor, "Id"), context)

    val startDate: Date? = CursorReader.getDate(cursor, "DateStart")

    val startTime: Date? = CursorReader.getTime(cursor, "TimeStart")

    val endDate: Date? = CursorReader.getDate(cursor, "DateEnd")

    val endTime: Date? = CursorReader.getTime(cursor, "TimeEnd")
}
