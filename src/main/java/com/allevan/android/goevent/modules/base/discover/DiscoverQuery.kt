/*
 * Chooses the SQL for the discover list from the current event timing. The state property reads
 * the configured date position and adjusts it, querying the Shows table to see whether every show
 * is over; getQuery and sortOrder each read state again and switch on it. Before and After produce
 * a union of discoverable events and artists with a ##SORT_ORDER## placeholder and a sort order
 * taken from config. During produces a shows query with a fixed ordering and an empty sort order.
 */
package com.allevan.android.goevent.modules.base.discover

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.derivation.DerivationTypes.EventTiming
import com.allevan.android.goevent.gcframework.sqlite.SqliteDateFormats
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView
import java.util.Date
import java.util.Locale

/**
 * Holds only the context, which it uses for config and database access; every result is recomputed
 * on each call.
 */
class DiscoverQuery(private val context: Context) {
    /**
     * Events get ObjectType and TagType 0, artists get 2. TitleOrder lowercases the title and,
     * when it starts with 'the ', REPLACE removes every 'the ' in it, so 'The Who' sorts as 'who'.
     */
    private fun buildEventsArtistsQuery(): String {
        val query =
            """
                        SELECT ObjectType,
                               ObjectId,
                               Id,
                               Title,
                               Subtitle,
                               PhotoSuffix,
                               Link1,
                               Link2,
                               Link3,
                               Link4,
                               Link5,
                               Link6,
                               SortOrder,
                               Tags,
                               TagType,
                               CASE
                                   WHEN LOWER(Title) LIKE 'the %%' THEN REPLACE(LOWER(Title), 'the ', '')
                                   ELSE LOWER(Title)
                               END AS TitleOrder
                        FROM
                        ( SELECT 0                   AS ObjectType,
                                 Events._id          AS ObjectId,
                                 Events._id          AS Id,
                                 Events.title        AS Title,
                                 Events.subtitle     AS Subtitle,
                                 Events.photo_suffix AS PhotoSuffix,
                                 Events.link1        AS Link1,
                                 Events.link2        AS Link2,
                                 Events.link3        AS Link3,
                                 Events.link4        AS Link4,
                                 Events.link5        AS Link5,
                                 Events.link6        AS Link6,
                                 Events.sort_order   AS SortOrder,
                                 Events.tags         AS Tags,
                                 0                   AS TagType
                         FROM Events
                         WHERE Events.discoverable = 1
                         UNION ALL
                         SELECT 2                    AS ObjectType,
                                Artists._id          AS ObjectId,
                                Artists._id          AS Id,
                                Artists.title        AS Title,
                                Artists.subtitle     AS Subtitle,
                                Artists.photo_suffix AS PhotoSuffix,
                                Artists.link1        AS Link1,
                                Artists.link2        AS Link2,
                                Artists.link3        AS Link3,
                                Artists.link4        AS Link4,
                                Artists.link5        AS Link5,
                                Artists.link6        AS Link6,
                                Artists.sort_order   AS SortOrder,
                                Artists.tags         AS Tags,
                                2                    AS TagType
                         FROM Artists
                         WHERE Artists.discoverable = 1 ) %1${"$"}s
                        ORDER BY ##SORT_ORDER##
            
            """.trimIndent()
        // The text goes through String.format, so '%%' becomes the LIKE wildcard '%' and the %1$s
        // after the derived table is filled with an empty string; ##SORT_ORDER## is not a format
        // token and stays in the returned SQL.
        return String.format(Locale.US, query, "")
    }

    /**
     * Lists discoverable shows that have a start date and time, joined to their venue, each with
     * an OnAir value found by comparing the current time with that show's start and end.
     */
    private fun buildShowsQuery(): String {
        // OnAir trace: a show not yet started gets the %3 value, one past its end gets %1, one
        // without an end time counts as over 75 minutes after its start, and any other show gets
        // %2; rows are then ordered by OnAir, start date, start time and TitleOrder.
        val sql =
            """
                        SELECT ShowsExtended._id           AS Id,
                               ShowsExtended.object_type   AS ObjectType,
                               ShowsExtended.object_id     AS ObjectId,
                               ShowsExtended.object_title        AS Title,
                               ShowsExtended.object_subtitle     AS Subtitle,
                               ShowsExtended.object_photo_suffix AS PhotoSuffix,
                               ShowsExtended.object_link1        AS Link1,
                               ShowsExtended.object_link2        AS Link2,
                               ShowsExtended.object_link3        AS Link3,
                               ShowsExtended.object_link4        AS Link4,
                               ShowsExtended.object_link5        AS Link5,
                               ShowsExtended.object_link6        AS Link6,
                               ShowsExtended.ref_date     AS DateStart,
                               ShowsExtended.time_start   AS TimeStart,
                               ShowsExtended.date_end     AS DateEnd,
                               ShowsExtended.time_end     AS TimeEnd,
                               ShowsExtended.sort_order   AS SortOrder,
                               CASE
                                   WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '')
                                   ELSE LOWER(ShowsExtended.object_title)
                               END AS TitleOrder,
                               Venues.title        AS VenueTitle,
                               ShowsExtended.tags         AS Tags,
                               1                          AS TagType,
                               ( CASE
                                     WHEN '%4${"$"}s' < DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) THEN %3${"$"}d
                                     WHEN ShowsExtended.date_end IS NOT NULL
                                          AND ShowsExtended.time_end IS NOT NULL
                                          AND '%4${"$"}s' > DATETIME(ShowsExtended.date_end, ShowsExtended.time_end) THEN %1${"$"}d
                                     WHEN ShowsExtended.time_end IS NULL
                                          AND '%4${"$"}s' > DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') THEN %1${"$"}d
                                     ELSE %2${"$"}d
                                 END ) AS OnAir
                        FROM ShowsExtended,
                             Venues
                        WHERE ShowsExtended.date_start IS NOT NULL
                          AND ShowsExtended.time_start IS NOT NULL
                          AND Venues._id = ShowsExtended.venue_id
                          AND ShowsExtended.object_discoverable = 1
                        ORDER BY OnAir,
                                 ShowsExtended.date_start,
                                 ShowsExtended.time_start,
                                 TitleOrder COLLATE LOCALIZED ASC
                
            """.trimIndent()
        // Arguments map by position: %1 is EventTiming.Before, %2 During, %3 After and %4 the
        // current time, so a show not yet started gets After's value and a finished one gets
        // Before's. The time is compared with DATETIME results as text, so formatDateTime output
        // must sort the same way; Locale.US keeps the %d digits ASCII.
        return String.format(
            Locale.US, sql,
            EventTiming.Before.value, EventTiming.During.value,
            EventTiming.After.value, SqliteDateFormats.formatDateTime(
                Date()
            )
        )
    }

    // True when the last show has already ended
    private fun allShowsEnded(): Boolean {
        val db = SqliteDatabaseManager.getInstance(context).database
        // Each show ends at its end date and time, or 75 minutes after its start when it has no
        // end time; MAX picks the latest such moment across all shows.
        val sql =
            "SELECT MAX(CASE WHEN Shows.time_end IS NULL THEN DATETIME(Shows.date_start, Shows.time_start, '+75 minutes') ELSE DATETIME(Shows.date_end, Shows.time_end) END) AS MaxDate FROM Shows"
        // A null cursor counts as not ended.
        val cursor: Cursor = SqliteDateFormats.rawQuery(db, sql) ?: return false
        var result = false
        if (cursor.moveToNext()) {
            val dateText = cursor.getString(0)
            // An empty Shows table gives a NULL maximum, which leaves the result false.
            if (!(dateText == null || dateText.isEmpty())) {
                val maxDate = SqliteDateFormats.parseDateTime(dateText)
                // Example: if the latest end was two hours ago, maxDate.time is below the current
                // time, so the result is true.
                if (maxDate.time < Date().time) result = true
            }
        }
        cursor.close()
        return result
    }

    /**
     * Returns null for any timing other than the three handled, so callers must cope with having
     * no query.
     */
    fun getQuery(): String? {
        val state = this.state
        return when (state) {
            EventTiming.Before, EventTiming.After -> buildEventsArtistsQuery()
            EventTiming.During -> buildShowsQuery()
            else -> null
        }
    }

    val sortOrder: GOSortOrderView.SortOrderItem
        get() {
            val state = this.state
            return when (state) {
                EventTiming.Before, EventTiming.After -> {
                    GOSortOrderView.SortOrderItem(
                        -1,
                        -1,
                        ConfigManager.getInstance(context).discoverSortOrder.getRequestSortOrder()
                    )
                }

                else -> {
                    // The shows query already has a fixed ORDER BY and no ##SORT_ORDER## token, so
                    // During, and any other timing, gets an empty sort string.
                    GOSortOrderView.SortOrderItem(-1, -1, "")
                }
            }
        }

    /**
     * Recomputed on every read, and when the configured position is During it runs the MAX query
     * in allShowsEnded, so getQuery and sortOrder each hit the database.
     */
    val state: EventTiming
        get() {
            val datePosition =
                ConfigManager.getInstance(context).currentDatePosition
            // Ended shows take priority: During with all shows over becomes After even when
            // discover_during_mode is off.
            return if (datePosition == EventTiming.During && allShowsEnded()) {
                EventTiming.After
            } else if (datePosition == EventTiming.During && !ConfigManager.getInstance(
                    context
                ).getBoolean("discover_during_mode")
            ) {
                // With shows still pending but discover_during_mode false, the list falls back to
                // the Before events-and-artists view instead of the shows view.
                EventTiming.Before
            } else {
                datePosition
            }
        }
}
