/*
 * Builds the discover feed list from loaded records. Each TypedRecord becomes a DiscoverItem
 * through DiscoverItemFactory. onDataReady then adds section headers and per-day date headers,
 * inserts one ad or ad-slot item, and passes the list and the section header index to the
 * DataListener. The query, the sort order and timePhase come from a DiscoverQuery. They are read
 * at construction and again in run() before the base run() executes, so every header decision in
 * one load uses the same phase. headerPosition is reset at each load and holds the index of the
 * latest section header.
 */
package com.allevan.android.goevent.modules.base.discover

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.derivation.DerivationTypes.EventTiming
import com.allevan.android.goevent.gcframework.util.DateUtils2
import com.allevan.android.goevent.gcframework.util.DateUtils2.DateFormatStyle
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.model.TypedRecord
import com.allevan.android.goevent.goframework.provider.AdsDataProvider
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.ads.Ad
import com.allevan.android.goevent.modules.ads.nativeads.AdPlacementHelper
import com.allevan.android.goevent.modules.base.discover.models.DateHeaderModel
import com.allevan.android.goevent.modules.base.discover.models.DiscoverHeaderItem
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItem
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItemBase
import com.allevan.android.goevent.modules.base.discover.models.HeaderModel
import java.util.Date
import java.util.Locale
import kotlin.math.min

open class DiscoverDataProvider(
    activity: FragmentActivity,
    private val dataListener: DataListener
) : AdsDataProvider(activity, dataListener) {
    /**
     * Receives the finished list, with headerPosition set to null when no section header was
     * added.
     */
    interface DataListener : SortedCursorLoader.DataListener {
        fun showItems(items: ArrayList<DiscoverItemBase>, headerPosition: Int?)
    }

    private val preferences: DiscoverQuery
    private var requestUrl: String?

    private var timePhase: EventTiming
    private var headerPosition: Int? = null

    /**
     * Places the ad so that it never sits above a section header. Example with [Header, A, B]:
     * position 0 hits the header, so the ad goes to index 1; position 2 has A (a DiscoverItem)
     * before it, so the ad goes between A and B. Any other predecessor moves it one slot earlier.
     * A position past the end, which includes every position on an empty list, appends.
     */
    fun insertAdModel(position: Int, items: ArrayList<DiscoverItemBase>, adModel: DiscoverItemBase) {
        // Clamped at 0 so that position 0 never reads index -1.
        val nextPosition = if (position > 0) position - 1 else 0
        if (position > items.size - 1) {
            items.add(adModel)
        } else if (items[position] is HeaderModel) {
            items.add(position + 1, adModel)
        } else if (items[nextPosition] is DiscoverItem) {
            items.add(position, adModel)
        } else {
            items.add(nextPosition, adModel)
        }
    }

    /**
     * The open hooks below let subclasses change the header formats and the config key that shows
     * the header on an empty list.
     */
    open fun getAfterHeaderFormat(): String {
        return AFTER_HEADER_FORMAT
    }

    open fun getBeforeDuringHeaderFormat(): String {
        return BEFORE_DURING_HEADER_FORMAT
    }

    open fun getVisibleKey(): String {
        return KEY_SHOW_HEADER
    }

    fun getTimePhase(): EventTiming {
        return timePhase
    }

    override fun onDataReady(data: ArrayList<PreferenceKeys.IdProvider>) {
        val items = arrayListOf<DiscoverItemBase>()

        var previousItem: DiscoverItem? = null
        // Starts at 1 and grows with every header added. Date headers take Int.MAX_VALUE -
        // itemsIndex as their position, so later date headers get smaller positions.
        var itemsIndex = 1
        val adFrequency = getAdIndexOffset(context)
        // Caps the ad search window, for example adFrequency 3 scans at most 7 entries after the
        // header.
        val adRange = adFrequency * 2 + 1
        var extraFrequency = 0.0

        headerPosition = null
        val dataSize = data.size

        for ((index, next) in data.withIndex()) {
            // Entries that are not TypedRecord are skipped, as are items the factory does not
            // return.
            val dataItem = next as? TypedRecord
            val item = if (dataItem != null) DiscoverItemFactory.createItem(dataItem, context, getTimePhase()) else null
            if (item == null) continue

            if (shouldAddTopHeader(item, previousItem)) {
                items.add(createHeaderModel(position = Int.MAX_VALUE - 1))
                headerPosition = items.size - 1
                itemsIndex += 1
            }

            val isLastItem = index == dataSize - 1
            // An end header is added only while no section header exists yet in this load.
            if (headerPosition == null && isEndHeaderDue(item, isLastItem)) {
                items.add(createHeaderModel(position = Int.MAX_VALUE - 1))
                headerPosition = items.size - 1
                itemsIndex += 1
            }

            // itemsIndex grows even when startDate is null and no date header gets added.
            if (shouldAddDateHeader(item, previousItem)) {
                item.startDate?.let {
                    items.add(createDateHeader(Int.MAX_VALUE - itemsIndex, it))
                }
                itemsIndex += 1
            }

            items.add(item)

            // Unlike the two checks above, this one does not look at headerPosition, and it places
            // the header after the item.
            if (isDuringHeaderDue(item, isLastItem)) {
                items.add(createHeaderModel(position = Int.MAX_VALUE - 1))
                headerPosition = items.size - 1
                itemsIndex += 1
            }

            previousItem = item
        }

        val headerOffset = headerPosition ?: 0
        var adIndex: Int
        // With adFrequency below 1, the target is the header index itself, and insertAdModel then
        // puts the ad right after a header found there.
        if (adFrequency < 1) {
            adIndex = headerOffset + 0
        } else {
            val lastIndex = min(adRange + headerOffset, items.size)
            adIndex = lastIndex
            // Walks from just after the header and adds up item weights until they reach
            // adFrequency. Example: header at 0, adFrequency 2, no wide items: the weights reach
            // 2.0 at index 4, so adIndex is 5. If they never reach it, adIndex stays at the window
            // end.
            for (index in headerOffset + 1 until lastIndex) {
                // Wide items fill a whole slot, the others half of one
                extraFrequency += if (usesWideImages(items[index].viewType)) 1.0 else 0.5
                if (extraFrequency >= adFrequency) {
                    adIndex = index + 1
                    break
                }
            }
        }

        // Either a DiscoverHeaderItem is inserted or, when ads are off but adView exists, the
        // model from createDiscoverItem; otherwise no ad is inserted.
        if (shouldShowAd(context)) {
            insertAdModel(adIndex, items, DiscoverHeaderItem())
        } else if (adView != null) {
            insertAdModel(adIndex, items, createDiscoverItem())
        }

        // An empty feed can still show a lone header at index 0 when the config flag is set.
        if (items.isEmpty() && ConfigManager.getInstance(context).getBoolean(getVisibleKey())) {
            headerPosition = 0
            items.add(createHeaderModel(position = Int.MAX_VALUE - 1))
        }
        dataListener.showItems(items, headerPosition)
    }

    private fun isDuringHeaderDue(item: DiscoverItem, lastItem: Boolean): Boolean {
        val now = Date()
        item.also {
            if (it.expiryDate != null) {
                if (timePhase == EventTiming.During) {
                    // && binds tighter than ||, so this is (expired and last item) or expiryDate
                    // equal to now to the millisecond.
                    if (it.expiryDate?.before(now) == true && lastItem || it.expiryDate == now) {
                        return true
                    }
                }
            }
            return false
        }
    }

    private fun isEndHeaderDue(item: DiscoverItem, lastItem: Boolean): Boolean {
        val now = Date()
        item.also {
            if (it.endDate != null) {
                if (it.expiryDate != null) {
                    if (timePhase == EventTiming.During) {
                        // True in the During phase when the item has ended, has not yet expired
                        // and is last, or when endDate equals now exactly.
                        if (it.endDate?.before(now) == true &&
                            it.expiryDate?.after(now) == true && lastItem || it.endDate == now) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    private fun createDateHeader(position: Int, date: Date): DateHeaderModel {
        return DateHeaderModel().also {
            it.position = position
            it.text = DateUtils2.formatDate(context, DateFormatStyle.EEEdMMMM, date)
        }
    }

    protected fun createHeaderModel(position: Int): HeaderModel {
        return HeaderModel().also {
            it.text = when (timePhase) {
                EventTiming.During,
                EventTiming.Before -> formatHeader(getBeforeDuringHeaderFormat())
                else -> formatHeader(getAfterHeaderFormat())
            }
            it.position = position
        }
    }

    /**
     * Puts the language code into the %s, so for example "discover_header_after_%s" with "en"
     * gives "discover_header_after_en".
     */
    private fun formatHeader(format: String): String {
        return String.format(
            Locale.US,
            format, GOLocaleManager.getInstance(context).languageCode)
    }

    /**
     * True for the first item of the list (no previous item) in any phase other than During.
     */
    private fun isAfterWithoutItem(item: DiscoverItem?): Boolean {
        return timePhase != EventTiming.During && item == null
    }

    /**
     * viewType 1 is wide when discover_use_wide_images is set, and viewType 3 is wide when the
     * headliner flag is set.
     */
    private fun usesWideImages(viewType: Int): Boolean {
        var isDiscoverWide =
            ConfigManager.getInstance(context).getBoolean("discover_use_wide_images")
                && viewType == 1
        val isHeadlinerWide =
            ConfigManager.getInstance(context).getBoolean("discover_use_wide_headliner_images") &&
                viewType == 3
        return isDiscoverWide || isHeadlinerWide
    }

    private fun isEndAfterNow(item: DiscoverItem): Boolean {
        val now = Date()
        if (item.endDate != null && timePhase == EventTiming.During) {
            // Counts as after now when endDate is later than now or equal to it.
            if (item.endDate?.after(now) == true || item.endDate == now) {
                return true
            }
        }
        return false
    }

    private fun isDuringType(item: DiscoverItem): Boolean {
        // The factory sets priority from OnAir only in the During phase, so in the other phases
        // this compares against After.value.
        return item.priority == EventTiming.During.value
    }

    override fun getAdType(): Ad.AdScreen {
        return Ad.AdScreen.Discover
    }

    override fun getAdFrequency(context: Context): Int {
        val tagValue = TextManager.from(context).getString(501500)
        // A non-numeric text value falls back to a frequency of 1.
        return tagValue.toIntOrNull() ?: 1
    }

    override fun shouldShowAd(context: Context): Boolean {
        return AdPlacementHelper.isAdEnabled(context, AdPlacementHelper.AdFeature.Discover)
    }

    override fun getRequest(): String? {
        return requestUrl
    }

    override fun getLoaderId(): Int {
        return 268
    }

    override fun getDefaultObjectType(): Int {
        return 2
    }

    override fun run() {
        // Refreshed before super.run() so that getRequest and the sort order reflect the current
        // DiscoverQuery.
        refreshState()
        super.run()
    }

    private fun refreshState() {
        timePhase = preferences.state
        setSortOrder(preferences.sortOrder)
        requestUrl = preferences.getQuery()
    }

    private fun shouldAddDateHeader(item: DiscoverItem, previousItem: DiscoverItem?): Boolean {
        // During phase only: a date header starts the list and follows each change of startDate.
        // Two null start dates count as equal.
        return timePhase == EventTiming.During &&
            (previousItem != null && previousItem.startDate != item.startDate || previousItem == null)
    }

    private fun shouldAddTopHeader(item: DiscoverItem, previousItem: DiscoverItem?): Boolean {
        // Needs no section header yet, plus one of three things: an on-air item, the first item
        // outside the During phase, or an item that has not ended.
        return headerPosition == null &&
            (isDuringType(item) ||
                isAfterWithoutItem(previousItem) ||
                isEndAfterNow(item))
    }

    companion object {
        /**
         * Column names of the link fields that DiscoverItemFactory reads audio URLs from.
         */
        private val linkNames = arrayOf("Link1", "Link2", "Link3", "Link4", "Link5", "Link6")
        val links: Array<String>
            get() = linkNames
    }

    private val BEFORE_DURING_HEADER_FORMAT = "discover_header_beforeduring_%s"
    private val AFTER_HEADER_FORMAT = "discover_header_after_%s"
    private val KEY_SHOW_HEADER = "discover_header_visible"

    /**
     * preferences, requestUrl and timePhase have no initializers, so this block must assign them.
     * It matches refreshState except for the sort order.
     */
    init {
        preferences = DiscoverQuery(activity)
        requestUrl = preferences.getQuery()
        timePhase = preferences.state
    }
}
