/*
 * Sets up the discover screen for venues by supplying the Venues category, a DiscoverVenuesLoader
 * as its refresh task, and the venue-specific config keys for wide images, the header link and
 * header visibility.
 */
package com.allevan.android.goevent.modules.base.discover

import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader

class DiscoverVenuesFragment : DiscoverFragment(), SortedCursorLoader.DataListener {
    override fun getCategory(): Category {
        return Category.Venues
    }

    override fun createRefreshTask(): DiscoverDataProvider {
        // activity!! throws if the fragment is not attached when the refresh task is created.
        return DiscoverVenuesLoader(
            activity!!, this
        )
    }

    override fun isWideImagesEnabled(): Boolean {
        return ConfigManager.getInstance(context).getBoolean(
            "discover_use_wide_images_venue"
        )
    }

    override fun isWideHeadlinerImagesEnabled(): Boolean {
        return ConfigManager.getInstance(context)
            .getBoolean("discover_use_wide_headliner_images_venue")
    }

    override fun getHeaderLinkKey(): String {
        return "discover_header_venues_link"
    }

    override fun getHeaderVisibleKey(): String {
        return "discover_header_venues_visible"
    }
}
