/*
 * Loads one day's shows, with ads mixed in by AdsDataProvider, through a SQL query that joins
 * Venues and ShowsExtended. The caller must set date before loading, because loaderInfoIsValid
 * stays false while date is null and getRequest filters on it. Ad frequency comes from TextManager
 * and whether ads show at all comes from AdPlacementHelper.
 */
package com.allevan.android.goevent.modules.base.schedule.show.daily

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.AdsDataProvider
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader
import com.allevan.android.goevent.modules.ads.Ad
import com.allevan.android.goevent.modules.ads.nativeads.AdPlacementHelper
import java.util.Date
import java.util.Locale

class DailyShowsLoader(activity: FragmentActivity, listener: SortedCursorLoader.DataListener) :
    AdsDataProvider(
        activity, listener
    ) {

    var date: Date? = null

    override fun getLoaderId(): Int = 7

    override fun getAdType(): Ad.AdScreen? = Ad.AdScreen.Schedule

    override fun getDefaultObjectType() = -1

    override fun getTagFormatterInWhereCondition() = true

    /**
     * A text that does not parse as an integer, such as "abc", gives a frequency of 1; "3" gives
     * 3.
     */
    override fun getAdFrequency(context: Context): Int =
        TextManager.getInstance(context).getText(501501).toIntOrNull()
            ?: 1

    override fun shouldShowAd(context: Context): Boolean {
        return AdPlacementHelper.isAdEnabled(context, AdPlacementHelper.AdFeature.Shows)
    }

    override fun getRequest(): String {
        // The formatted date is wrapped in SQLite date() and joined to the WHERE clause as an
        // extra AND condition in place of %1$s.
        val dateWhere = String.format(
            Locale.US, "AND ShowsExtended.ref_date = date('%1\$s')",
            SqliteDateFormats.formatDate(date)
        )
        // After formatting, %% becomes a literal %, so LIKE 'the %' matches titles that start with
        // "the ". TitleOrder and VenueTitleOrder then lower-case the title and remove "the ", so
        // "The Grand Hall" sorts as "grand hall". ##TAG_FILTER## and ##SORT_ORDER## contain no
        // format sequences, so String.format leaves them as they are.
        return String.format(
            Locale.US,
            "SELECT ShowsExtended._id               AS Id, ShowsExtended.object_type       AS ObjectType, ShowsExtended.object_id         AS ObjectId, ShowsExtended.object_title             AS Title, ShowsExtended.object_photo_suffix AS PhotoSuffix, Venues._id                      AS VenueId, Venues.title                    AS VenueTitle, ShowsExtended.date_start        AS ShowDateStart, ShowsExtended.time_start        AS ShowTimeStart, ShowsExtended.date_end          AS ShowDateEnd, ShowsExtended.time_end          AS ShowTimeEnd, ShowsExtended.ref_date          AS RefDate, ShowsExtended.tags              AS Tags, CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder, CASE WHEN LOWER(Venues.title) LIKE 'the %%' THEN REPLACE(LOWER(Venues.title), 'the ', '') ELSE LOWER(Venues.title) END AS VenueTitleOrder FROM Venues, ShowsExtended WHERE ShowsExtended.venue_id = Venues._id %1\$s ##TAG_FILTER## ORDER BY ##SORT_ORDER## TitleOrder COLLATE LOCALIZED ASC",
            dateWhere
        )
    }

    override fun loaderInfoIsValid(): Boolean {
        return date != null && super.loaderInfoIsValid()
    }
}
