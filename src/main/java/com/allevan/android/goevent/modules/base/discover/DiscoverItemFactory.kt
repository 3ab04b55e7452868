/*
 * Maps one TypedRecord to a DiscoverItem, filling fields by time phase. During items get a
 * time-and-venue subtitle, an OnAir priority, and start, end and expiry dates built from the day
 * and time columns. Items in other phases get the After priority and a tag type. In every phase,
 * the first link column value that StreamingLinks recognises as audio becomes the item's audio
 * source.
 */
package com.allevan.android.goevent.modules.base.discover

import android.content.Context
import com.allevan.android.goevent.derivation.DerivationTypes.EventTiming
import com.allevan.android.goevent.gcframework.util.DateUtils2
import com.allevan.android.goevent.gcframework.util.DateUtils2.DateFormatStyle
import com.allevan.android.goevent.goframework.manager.DayManager
import com.allevan.android.goevent.goframework.model.TypedRecord
import com.allevan.android.goevent.goframework.tag.basic.BasicTagResolver
import com.allevan.android.goevent.goframework.util.StreamingLinks
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItem

object DiscoverItemFactory {
    /**
     * Called by DiscoverDataProvider.onDataReady with the provider's current timePhase.
     */
    fun createItem(item: TypedRecord, context: Context, timePhase: EventTiming): DiscoverItem? {
        return buildItem(item, context, timePhase)
    }

    /**
     * Returns one candidate per link column that is present and non-empty, in the order of
     * DiscoverDataProvider.links.
     */
    private fun extractAudioUrls(dataItem: TypedRecord): ArrayList<String> {
        var audioUrls = DiscoverDataProvider.links
            .mapNotNull { dataItem.getString(it) }
            .mapNotNull { linksEntry ->
                if (linksEntry.isEmpty()) {
                    return@mapNotNull null
                }
                // A link entry holds several layers separated by "|"
                val layers = linksEntry.split(Regex("\\|"))
                // Trailing empty layers are ignored. For example, "a|b|" keeps [a, b] and yields
                // "b", "a||" keeps [a] and yields "a", and "||" is dropped.
                val endOfLayersIndex = layers.indexOfLast { it.isNotEmpty() }
                if (endOfLayersIndex < 0) {
                    return@mapNotNull null
                }
                val numberOfLayers = layers.take(endOfLayersIndex + 1).count()
                val splittedLayers = layers.take(endOfLayersIndex + 1).toTypedArray()
                return@mapNotNull if (numberOfLayers > 1) {
                    // If there are multiple layers, take the second one.
                    return@mapNotNull splittedLayers[1]
                } else {
                    // If there is only a single layer, take it.
                    return@mapNotNull splittedLayers[0]
                }
            }
        return ArrayList(audioUrls)
    }

    private fun buildItem(item: TypedRecord, context: Context, timePhase: EventTiming): DiscoverItem {
        return DiscoverItem().apply {
            id = item.getInt("ObjectId")
            position = item.getInt("Id")
            sortOrder = item.getInt("ObjectType")
            summary = item.getString("PhotoSuffix")
            title = item.getString("Title")
            // Any non-null SortOrder value marks the item as featured.
            featured = !item.isNull("SortOrder")

            // During TimePhase
            if (timePhase == EventTiming.During) {
                subtitle = DateUtils2.formatDate(context, DateFormatStyle.HHmm, item.getTimestamp("TimeStart")) + " - " + item.getString("VenueTitle")
                item.getString("VenueTitle")

                priority = item.getInt("OnAir")
                startDate = item.getDate("DateStart")

                val startTime = DateUtils2.formatDate(context, DateFormatStyle.HHmm, item.getTimestamp("TimeStart"))

                // endDate is built from DateStart combined with TimeStart, and stays null without
                // a start time.
                val dateStart = startDate
                if (dateStart != null) {
                    val timeStart = item.getTimestamp("TimeStart")
                    endDate = if (timeStart != null) DayManager.getInstance(context).combineDateTime(dateStart, timeStart) else null
                    // Without DateEnd, the publish day falls back to the start day.
                    publishDate = item.getDate("DateEnd") ?: dateStart
                }

                val endTimeFormatted = DateUtils2.formatDate(context, DateFormatStyle.HHmm, item.getTimestamp("TimeEnd"))
                val publishDateValue = publishDate
                if (publishDateValue != null) {
                    val timeEnd = item.getTimestamp("TimeEnd")
                    // expiryDate combines the publish day with TimeEnd, and falls back to endDate
                    // when TimeEnd is missing. DiscoverDataProvider uses it to place During
                    // headers.
                    expiryDate = if (timeEnd != null) DayManager.getInstance(context).combineDateTime(publishDateValue, timeEnd) else endDate
                }

                // Before or After TimePhase
            } else {
                priority = EventTiming.After.value
                ticketCount = BasicTagResolver().getTagType(context, item)
            }

            val audioUrls = extractAudioUrls(item)
            // Only the first URL that StreamingLinks maps to an audio type is used; without one,
            // imageUrl and audio stay unset.
            val validAudioUrl = audioUrls.firstOrNull { StreamingLinks.audioTypeOf(it) != null }

            validAudioUrl?.let {
                imageUrl = it
                audio = StreamingLinks.audioTypeOf(it)
            }
            limit = 0
        }
    }
}
