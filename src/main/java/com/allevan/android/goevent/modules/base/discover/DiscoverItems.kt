/*
 * Converts a TypedRecord row from the discover queries into a DiscoverItem by copying its named
 * columns into item fields one by one, and gets the tag type from BasicTagResolver using the given
 * context.
 */
package com.allevan.android.goevent.modules.base.discover

import android.content.Context
import com.allevan.android.goevent.derivation.DerivationTypes.EventTiming
import com.allevan.android.goevent.goframework.model.TypedRecord
import com.allevan.android.goevent.goframework.tag.basic.BasicTagResolver
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItem

/**
 * Never actually yields null, because buildDiscoverItem always returns an item.
 */
fun TypedRecord.toDiscoverItem(context: Context): DiscoverItem? {
        return this.buildDiscoverItem(context)
}

private fun TypedRecord.buildDiscoverItem(context: Context): DiscoverItem {
        val result = DiscoverItem()
        result.title = getString("Title")
        result.subtitle = getString("Subtitle")
        result.id = getInt("ObjectId")
        result.position = getInt("Id")
        result.sortOrder = getInt("ObjectType")
        result.summary = getString("PhotoSuffix")
        // featured is true whenever the SortOrder column is non-null, whatever its value.
        result.featured = !isNull("SortOrder")
        result.ticketCount = BasicTagResolver().getTagType(context, this)
        result.priority = EventTiming.After.value
        return result
}
