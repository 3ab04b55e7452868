/*
 * Loads the shows of one venue for VenueScheduleFragment through AdsDataProvider, supplying loader
 * id 8, the Venues ad screen, an ad frequency and the SQL query. The query joins each show with
 * its venue's columns, and its aliases, such as Latitude, VenueTitle, PinColor, ObjectType and
 * ShowDateStart, are the names that the fragment and the two sort-order factories read from each
 * row.
 */
package com.allevan.android.goevent.modules.base.schedule.venue

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.AdsDataProvider
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader
import com.allevan.android.goevent.modules.ads.Ad
import com.allevan.android.goevent.modules.ads.nativeads.AdPlacementHelper
import java.util.Locale

class VenueShowsLoader(activity: FragmentActivity, listener: SortedCursorLoader.DataListener, private val venueId: Int) :
    AdsDataProvider(activity, listener) {
    override fun getDefaultObjectType(): Int = -1
    override fun getLoaderId(): Int = 8
    /**
     * Returns true, matching the ##TAG_FILTER## placeholder that sits inside the query's WHERE
     * clause.
     */
    override fun getTagFormatterInWhereCondition(): Boolean = true
    override fun getAdType(): Ad.AdScreen = Ad.AdScreen.Venues

    override fun getAdFrequency(context: Context): Int {
        // Text that does not parse as an integer falls back to 1; for example "3" gives 3 and
        // "abc" gives 1.
        return TextManager.from(context).getString(501504).toIntOrNull() ?: 1
    }

    override fun shouldShowAd(context: Context): Boolean {
        return AdPlacementHelper.isAdEnabled(context, AdPlacementHelper.AdFeature.Venues)
    }

    /**
     * %1$d receives venueId, and %% yields a literal percent sign, so the pattern reads LIKE 'the
     * %'. Locale.US keeps the digits plain ASCII. TitleOrder lowercases the title and removes "the
     * " when the title starts with it, so "The Cure" sorts as "cure". NbObjects counts every show
     * at the venue, ignoring the tag filter. Rows sort by ref_date, date_start, time_start,
     * time_end, then TitleOrder under the LOCALIZED collation.
     */
    override fun getRequest(): String {
        return String.format(
            Locale.US,
            "" +
                    "SELECT ShowsExtended.object_type                       AS ObjectType, " +
                    "ShowsExtended.object_id                         AS ObjectId, " +
                    "ShowsExtended.object_title                             AS Title, " +
                    "ShowsExtended.object_subtitle                          AS Subtitle, " +
                    "ShowsExtended.object_photo_suffix AS PhotoSuffix, " +
                    "Venues.title                            AS VenueTitle, " +
                    "Venues.subtitle                         AS VenueSubtitle, " +
                    "Venues.gps_latitude                     AS Latitude, " +
                    "Venues.gps_longitude                    AS Longitude, " +
                    "Venues.pin_image                        AS PinImage, " +
                    "Venues.pin_color                        AS PinColor, " +
                    "Venues.is_rateable                      AS Rateable, " +
                    "ShowsExtended._id                               AS Id, " +
                    "ShowsExtended.ref_date                          AS ShowDateStart, " +
                    "ShowsExtended.time_start                        AS ShowTimeStart, " +
                    "ShowsExtended.date_end                          AS ShowDateEnd, " +
                    "ShowsExtended.time_end                          AS ShowTimeEnd, " +
                    "ShowsExtended.tags                              AS Tags, " +
                    "1                                               AS TagType, " +
                    "(SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, " +
                    "CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder " +
                    "FROM Venues, ShowsExtended " +
                    "WHERE Venues._id = %1\$d " +
                    "AND ShowsExtended.venue_id = Venues._id " +
                    "##TAG_FILTER## " +
                    "ORDER BY ShowsExtended.ref_date, " +
                    "ShowsExtended.date_start, " +
                    "ShowsExtended.time_start, " +
                    "ShowsExtended.time_end, TitleOrder COLLATE LOCALIZED ASC",
            venueId
        )
    }
}
