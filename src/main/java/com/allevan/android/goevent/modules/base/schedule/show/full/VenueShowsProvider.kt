/*
 * Builds the SQL text for a schedule list of shows joined to their venues and supplies the ad
 * settings that its AdsDataProvider base asks for. getRequest reads the `filter` field each time
 * it runs, so setFilter must be called before the request is built for the venue restriction to
 * take effect. The returned string still holds the ##TAG_FILTER## and ##SORT_ORDER## markers,
 * because this class does not replace them.
 */
package com.allevan.android.goevent.modules.base.schedule.show.full

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.filter.FilterOption
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.AdsDataProvider
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader
import com.allevan.android.goevent.modules.ads.Ad
import com.allevan.android.goevent.modules.ads.nativeads.AdPlacementHelper
import java.util.Locale

/**
 * Provider for the Venue Shows Schedule Screen
 */
class VenueShowsProvider(activity: FragmentActivity, listener: SortedCursorLoader.DataListener) :
    AdsDataProvider(activity, listener) {
    /**
     * Null means the query covers every venue; otherwise only the venue whose id the option
     * carries is kept.
     */
    private var filter: FilterOption? = null

    override fun getAdType(): Ad.AdScreen {
        return Ad.AdScreen.Schedule
    }

    override fun getAdFrequency(context: Context): Int {
        // The text value is parsed as an integer; a missing, empty or non-numeric value such as
        // "abc" falls back to a frequency of 1.
        return TextManager.from(context).getString(501501).toIntOrNull() ?: 1
    }

    override fun shouldShowAd(context: Context): Boolean {
        return AdPlacementHelper.isAdEnabled(context, AdPlacementHelper.AdFeature.Shows)
    }

    override fun getLoaderId(): Int {
        return 5
    }

    override fun getRequest(): String {
        // In String.format, `%%` yields a single `%`, so SQL receives `LIKE 'the %'`. TitleOrder
        // drops "the " from titles that start with it, so "The Cure" sorts as "cure". `%1$s` is
        // filled by the argument below: either empty, or for example "AND Venues._id = 12" when
        // the filter id is 12. Locale.US keeps the id in ASCII digits.
        val rawRequest = String.format(
            Locale.US,
            "SELECT ShowsExtended._id               AS Id, " +
                "ShowsExtended.object_type       AS ObjectType, " +
                "ShowsExtended.object_id         AS ObjectId, " +
                "ShowsExtended.object_title             AS Title, " +
                "ShowsExtended.object_photo_suffix AS PhotoSuffix, " +
                "Venues._id                      AS VenueId, " +
                "Venues.title                    AS VenueTitle, " +
                "ShowsExtended.date_start        AS ShowDateStart, " +
                "ShowsExtended.time_start        AS ShowTimeStart, " +
                "ShowsExtended.date_end          AS ShowDateEnd, " +
                "ShowsExtended.time_end          AS ShowTimeEnd, " +
                "ShowsExtended.ref_date          AS RefDate, " +
                "ShowsExtended.tags              AS Tags, " +
                "CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder, " +
                "CASE WHEN LOWER(Venues.title) LIKE 'the %%' THEN REPLACE(LOWER(Venues.title), 'the ', '') ELSE LOWER(Venues.title) END AS VenueTitleOrder " +
                "FROM Venues, " +
                "ShowsExtended " +
                "WHERE ShowsExtended.venue_id = Venues._id " +
                "%1\$s " +
                "##TAG_FILTER## " +
                "ORDER BY ##SORT_ORDER## TitleOrder COLLATE LOCALIZED ASC",
            if (filter != null) String.format(
                Locale.US,
                "AND Venues._id = %1\$d",
                filter!!.id
            ) else ""
        )
        // Both placeholders are returned as they are, for the caller to resolve.
        return rawRequest
    }

    override fun getTagFormatterInWhereCondition(): Boolean {
        return true
    }

    /**
     * This only stores the option and does not start a reload; the next getRequest call picks it
     * up.
     */
    fun setFilter(filter: FilterOption?) {
        this.filter = filter
    }

    override fun getDefaultObjectType(): Int {
        return -1
    }
}
