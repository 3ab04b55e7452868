/*
 * Supplies the Events list to the shared ad-aware list provider. It gives the provider a SQL
 * template for the events, the ad screen, loader id 2 and object type 0, and decides whether and
 * how often ads appear.
 */
package com.allevan.android.goevent.modules.base.schedule.event

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.AdsDataProvider
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader
import com.allevan.android.goevent.modules.ads.Ad
import com.allevan.android.goevent.modules.ads.nativeads.AdPlacementHelper

class EventsAdProvider(activity: FragmentActivity, listener: SortedCursorLoader.DataListener) : AdsDataProvider(activity, listener) {
    override fun getRequest(): String {
        // ##TAG_FILTER## and ##SORT_ORDER## are left in the template as markers. TitleOrder drops
        // "the ", so "The Kills" sorts as "kills", and every row carries ObjectType 0 to match
        // getDefaultObjectType.
        return "SELECT " +
                "Events._id AS Id, " +
                "Events.title AS Title, " +
                "Events.subtitle AS Subtitle, " +
                "0 AS ObjectType, " +
                "Events.photo_suffix AS PhotoSuffix, " +
                "Events.sort_order AS SortOrder, " +
                "Events.tags AS Tags, " +
                "CASE WHEN LOWER(Events.title) LIKE 'the %%' " +
                "THEN REPLACE(LOWER(Events.title), 'the ', '') " +
                "ELSE LOWER(Events.title) " +
                "END AS TitleOrder" +
                " FROM Events ##TAG_FILTER##" +
                " ORDER BY " + "##SORT_ORDER##"
    }

    override fun getAdType(): Ad.AdScreen {
        return Ad.AdScreen.Events
    }

    override fun getLoaderId() = 2
    override fun getDefaultObjectType() = 0

    override fun shouldShowAd(context: Context): Boolean {
        return AdPlacementHelper.isAdEnabled(context, AdPlacementHelper.AdFeature.Events)
    }

    /**
     * The frequency is read from a text resource and parsed as an integer; any value that is not
     * an integer gives 1.
     */
    override fun getAdFrequency(context: Context): Int = TextManager.from(context).getString(501502).toIntOrNull() ?: 1
}
