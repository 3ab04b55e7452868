package com.allevan.android.goevent.goframework.model

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.gcframework.sqlite.CursorReader
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.TagManager
import com.allevan.android.goevent.goframework.tag.filtered.TagCollector
import java.util.Date

/**
 * A show (a performance of an artist or an event on a venue at a time), read from a row of a show query.
 *
 * Columns read: Title, RefDate, ShowDateStart, ShowTimeStart, ShowDateEnd, ShowTimeEnd, ShowLinkTicket,
 * LivestreamUrl, Tags, ObjectType/ObjectId/PhotoSuffix (the artist or event shown) and the venue columns
 * VenueId, VenueTitle, VenueSubtitle, Latitude, Longitude, PinImage, PinColor, Rateable.
 */
class ScheduleItem(cursor: Cursor, val id: Int, context: Context) {

    val title: String? = CursorReader.getStringOrNull(cursor, "Title")

    val startDate: Date? = CursorReader.getDate(cursor, "ShowDateStart")

    val startTime: Date? = CursorReader.getTime(cursor, "ShowTimeStart")

    val endDate: Date? = CursorReader.getDate(cursor, "ShowDateEnd")

    val endTime: Date? = CursorReader.getTime(cursor, "ShowTimeEnd")

    /**
     * The festival day of the show (shows after midnight belong to the day before).
     */
    val date: Date? = CursorReader.getDate(cursor, "RefDate") ?: startDate

    /**
     * The ticket link of the show.
     */
    val webLink: String? = CursorReader.getStringOrNull(cursor, "ShowLinkTicket")

    val livestreamUrl: String? = CursorReader.getStringOrNull(cursor, "LivestreamUrl")

    val tags: List<TagManager.Tag>? = TagCollector(1, null).collectTags(context, CursorReader.getStringOrNull(cursor, "Tags"))

    var isFavorite: Boolean = GOFavoriteManager.getOrCreate(context).isShowFavorite(id)

    /**
     * The venue of the show, when the row names one.
     */
    val venue: DetailItemModel? =
            if (CursorReader.getStringOrNull(cursor, "VenueTitle") == null) null
            else DetailItemModel(cursor, context, CursorReader.getInt(cursor, "VenueId"))

    /**
     * The artist or event that performs in the show, when the row names one.
     */
    val discoverItem: DiscoverItem? = createDiscoverItem(cursor)

    /**
     * The venue, as shown in the cells of the shows of an artist.
     */
    val detailItem: DetailItemModel?
        get() = venue

    private fun createDiscoverItem(cursor: Cursor): DiscoverItem? {
        val objectId = CursorReader.getInt(cursor, "ObjectId")
        if (objectId <= 0) {
            return null
        }
        val objectTitle = CursorReader.getStringOrNull(cursor, "Title")
        val objectPhoto = CursorReader.getStringOrNull(cursor, "PhotoSuffix")
        return when (CursorReader.getInt(cursor, "ObjectType")) {
            0 -> EventModel(objectId, title = objectTitle, photoSuffix = objectPhoto)
            2 -> ArtistModel(objectId, title = objectTitle, photoSuffix = objectPhoto)
            else -> null
        }
    }
}
