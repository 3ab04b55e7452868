/*
 * Mutable Discover list entry holding text, audio, image, count and schedule fields. Its view type
 * depends only on the featured flag.
 */
package com.allevan.android.goevent.modules.base.discover.models

import com.allevan.android.goevent.goframework.audio.AudioType
import java.util.Date

class DiscoverItem : DiscoverItemBase() {

    var sortOrder: Int = 0
    var ticketCount: Int = 0
    var summary: String? = null
    var title: String? = null
    var subtitle: String? = null
    var audio: AudioType? = null
    var imageUrl: String? = null
    var priority: Int = 0
    var limit: Int = 0
    var startDate: Date? = null
    var endDate: Date? = null
    var publishDate: Date? = null
    var expiryDate: Date? = null

    /**
     * Switching this to true changes viewType from 1 to 3 without touching any other field.
     */
    var featured: Boolean = false

    // 3 for featured items, 1 for regular items
    override val viewType: Int get() =
        if (featured) 3
        else 1

}
