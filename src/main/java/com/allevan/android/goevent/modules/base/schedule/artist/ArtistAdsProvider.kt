/*
 * Gives AdsDataProvider the settings for the artist screen: which ad screen and feature flag
 * apply, how often ads appear, the default object type 2, loader id 1, and the SQL that lists
 * artists. That SQL includes a sort key that ignores "the " at the start of a title.
 */
package com.allevan.android.goevent.modules.base.schedule.artist

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.AdsDataProvider
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader
import com.allevan.android.goevent.modules.ads.Ad
import com.allevan.android.goevent.modules.ads.nativeads.AdPlacementHelper

class ArtistAdsProvider(activity: FragmentActivity, listener: SortedCursorLoader.DataListener) : AdsDataProvider(activity, listener) {

    override fun getAdType(): Ad.AdScreen = Ad.AdScreen.Artists

    override fun getAdFrequency(context: Context): Int {
        val frequency = TextManager.getInstance(context).getText(501503)
        // Text that does not parse as an integer, such as "abc", falls back to one, while "4"
        // gives 4.
        return frequency.toIntOrNull() ?: 1
    }

    override fun shouldShowAd(context: Context): Boolean {
        return AdPlacementHelper.isAdEnabled(context, AdPlacementHelper.AdFeature.Artists)
    }

    override fun getDefaultObjectType(): Int {
        return 2
    }

    override fun getLoaderId(): Int {
        return 1
    }

    override fun getRequest(): String {
        // ##TAG_FILTER## and ##SORT_ORDER## are not SQL, so they must be replaced before the query
        // runs. TitleOrder is the lowercased title with "the " removed when the title starts with
        // it, so "The Kills" sorts as "kills".
        return "SELECT Artists._id AS Id, Artists.title AS Title, Artists.subtitle AS Subtitle, " +
                "2 AS ObjectType, Artists.photo_suffix AS PhotoSuffix, " +
                "Artists.sort_order AS SortOrder, Artists.tags AS Tags, " +
                "CASE WHEN LOWER(Artists.title) LIKE 'the %%' THEN REPLACE(LOWER(Artists.title), 'the ', '') ELSE LOWER(Artists.title) END AS TitleOrder " +
                "FROM Artists ##TAG_FILTER## ORDER BY ##SORT_ORDER##"
    }
}
