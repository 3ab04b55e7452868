/*
 * Feeds the venues tab of the discover screen. onCreateLoader builds a RawQueryCursorLoader over
 * discoverable venues using the configured venue sort order. onDataReady turns the loaded records
 * into DiscoverItems placed after a header, adds an ad model when the ad checks allow one, and
 * passes the list to the listener. The three key methods name the config entries for the venue
 * header.
 */
package com.allevan.android.goevent.modules.base.discover

import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.loader.content.Loader
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader
import com.allevan.android.goevent.goframework.util.PreferenceKeys.IdProvider
import com.allevan.android.goevent.modules.base.discover.models.DiscoverHeaderItem
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItemBase
import com.allevan.android.goevent.goframework.model.TypedRecord

class DiscoverVenuesLoader(
    activity: FragmentActivity,
    private val listener: DiscoverDataProvider.DataListener
) : DiscoverDataProvider(activity, listener) {
    /**
     * Starts at 2 columns, or 1 when wide headliner images are on; when ads are shown it is
     * multiplied by getAdIndexOffset, so an offset of 3 with 2 columns gives 6.
     */
    private val columnCount: Int
        get() {
            var columns = 2
            if (ConfigManager.getInstance(context)
                    .getBoolean("discover_use_wide_headliner_images_venue")
            ) {
                columns = 1
            }
            val multiplier = getAdIndexOffset(context)
            val multipliedColumns = multiplier * columns
            return if (shouldShowAd(context)) {
                multipliedColumns
            } else {
                columns
            }
        }

    override fun getVisibleKey(): String {
        return "discover_header_venues_visible"
    }

    override fun getBeforeDuringHeaderFormat(): String {
        return "discover_header_venues_beforeduring_%s"
    }

    override fun getAfterHeaderFormat(): String {
        return "discover_header_venues_after_%s"
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor?> {
        // Venues get ObjectType and TagType 4. In SQLite LIKE, 'the %%' matches the same titles as
        // 'the %', and ##SORT_ORDER## is left in the text alongside the sort order passed to the
        // loader.
        val query =
            """
                        SELECT 4                   AS ObjectType,
                               4                   AS TagType,
                               Venues._id          AS ObjectId,
                               Venues._id          AS Id,
                               Venues.title        AS Title,
                               Venues.subtitle     AS Subtitle,
                               Venues.photo_suffix AS PhotoSuffix,
                               Venues.sort_order   AS SortOrder,
                               Venues.tags         AS Tags,
                               CASE
                                   WHEN LOWER(Title) LIKE 'the %%' THEN REPLACE(LOWER(Title), 'the ', '')
                                   ELSE LOWER(Title)
                               END AS TitleOrder
                        FROM Venues
                        WHERE Venues.discoverable = 1
                        ORDER BY ##SORT_ORDER##
                
            """.trimIndent()
        val cursorLoader = RawQueryCursorLoader(
            context,
            query,
            ConfigManager.getInstance(context).venueSortOrder.getRequestSortOrder(), null
        )
        cursorLoader.setCloseCursorOnCancel(false)
        return cursorLoader
    }

    override fun onDataReady(data: ArrayList<IdProvider>) {
        val items =
            ArrayList<DiscoverItemBase>()

        // Read once, before the list is built, so both ad branches use the same value.
        val columns = columnCount

        // The header always sits at index 0, ahead of every venue item.
        items.add(createHeaderModel(0))

        for (iterator in data) {
            // Entries that are not TypedRecords are skipped rather than failing the whole list.
            val record = iterator as? TypedRecord ?: continue
            val discoverItem = record.toDiscoverItem(context) ?: continue
            items.add(discoverItem)
        }

        // When shouldShowAd is true the ad model is a DiscoverHeaderItem; otherwise one is
        // inserted only if an adView already exists, using createDiscoverItem.
        if (shouldShowAd(context)) {
            insertAdModel(columns, items, DiscoverHeaderItem())
        } else if (adView != null) {
            insertAdModel(columns, items, createDiscoverItem())
        }

        // The second argument is always null for venues.
        listener.showItems(items, null)
    }
}
