package com.allevan.android.goevent.modules.base.discover

import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader

class DiscoverVenuesFragment : DiscoverFragment(), SortedCursorLoader.DataListener {
    override val category: Category
        get() {
            return Category.Venues
        }

    override fun createRefreshTask(): DiscoverDataProvider {
        return DiscoverVenuesLoader(
            activity!!, this
        )
    }

    override val isWideImagesEnabled: Boolean
        get() {
            return ConfigManager.getInstance(context).getBoolean(
                "discover_use_wide_images_venue"
            )
        }

    override val isWideHeadlinerImagesEnabled: Boolean
        get() {
            return ConfigManager.getInstance(context)
                .getBoolean("discover_use_wide_headliner_images_venue")
        }

    override val headerLinkKey: String
        get() {
            return "discover_header_venues_link"
        }

    override val headerVisibleKey: String
        get() {
            return "discover_header_venues_visible"
        }
}
