package com.allevan.android.goevent.goframework.model

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.gcframework.sqlite.CursorReader
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TagManager
import com.allevan.android.goevent.goframework.manager.rate.RatingManager
import com.allevan.android.goevent.goframework.manager.rate.model.Rating
import com.allevan.android.goevent.goframework.tag.filtered.TagCollector
import com.allevan.android.goevent.goframework.util.StreamingLinks

/**
 * A venue: the detail screen of a venue and the venue of a show.
 */
class DetailItemModel(
        val id: Int,
        var title: String? = null,
        var subtitle: String? = null,
        var description: String? = null,
        var photoCredit: String? = null,
        var photoSuffix: String? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        var pinImage: String? = null,
        var pinColor: String? = null,
        var rateable: Boolean = false,
        var tags: List<TagManager.Tag>? = null,
        var details: List<DetailListEntry>? = null,
        var dateText: String? = null
) {

    /**
     * The rating of a rateable venue, null when the venue can't be rated.
     */
    var rating: Rating? = null

    /**
     * The photo credit, shown as copyright under the header image.
     */
    val copyright: String?
        get() = photoCredit

    /**
     * Reads a row of the venue query (columns Id, Title, Subtitle, Description, PhotoCredit, PhotoSuffix, Latitude,
     * Longitude, PinImage, PinColor, Rateable, Tags, Link1..Link6).
     */
    constructor(cursor: Cursor, context: Context) : this(CursorReader.getInt(cursor, "Id")) {
        title = CursorReader.getStringOrNull(cursor, "Title")
        subtitle = CursorReader.getStringOrNull(cursor, "Subtitle")
        description = CursorReader.getStringOrNull(cursor, "Description")
        photoCredit = CursorReader.getStringOrNull(cursor, "PhotoCredit")
        photoSuffix = CursorReader.getStringOrNull(cursor, "PhotoSuffix")
        readLocation(cursor)
        tags = TagCollector(4, null).collectTags(context, CursorReader.getStringOrNull(cursor, "Tags"))
        details = StreamingLinks.buildSocialLinks(context, listOfNotNull(
                CursorReader.getStringOrNull(cursor, "Link1"),
                CursorReader.getStringOrNull(cursor, "Link2"),
                CursorReader.getStringOrNull(cursor, "Link3"),
                CursorReader.getStringOrNull(cursor, "Link4"),
                CursorReader.getStringOrNull(cursor, "Link5"),
                CursorReader.getStringOrNull(cursor, "Link6")))
        loadRating(context)
    }

    /**
     * Reads the venue columns of a show row (VenueId, VenueTitle, VenueSubtitle, Latitude, Longitude, PinImage,
     * PinColor, Rateable).
     */
    constructor(cursor: Cursor, context: Context, venueId: Int) : this(venueId) {
        title = CursorReader.getStringOrNull(cursor, "VenueTitle")
        subtitle = CursorReader.getStringOrNull(cursor, "VenueSubtitle")
        readLocation(cursor)
        loadRating(context)
    }

    private fun readLocation(cursor: Cursor) {
        latitude = if (CursorReader.isNull(cursor, "Latitude")) null else CursorReader.getDouble(cursor, "Latitude")
        longitude = if (CursorReader.isNull(cursor, "Longitude")) null else CursorReader.getDouble(cursor, "Longitude")
        pinImage = CursorReader.getStringOrNull(cursor, "PinImage")
        pinColor = CursorReader.getStringOrNull(cursor, "PinColor")
        rateable = CursorReader.getInt(cursor, "Rateable") == 1
    }

    private fun loadRating(context: Context) {
        if (rateable && ConfigManager.getInstance(context).getBoolean("object_rating_enabled")) {
            rating = RatingManager.getInstance(context).getRating(4, id)
        }
    }

    /**
     * Whether the venue has coordinates, so that it can be shown on the map.
     */
    fun isShownOnMap(context: Context): Boolean {
        val lat = latitude ?: return false
        val lng = longitude ?: return false
        return !(lat == 0.0 && lng == 0.0)
    }
}
