/*
 * Lists the shows of one venue, with the venue given through fragment arguments. onCreate
 * registers for favorite changes and builds a VenueShowsLoader for the venue with one fixed sort
 * order. buildFilters then runs that loader only when HAS_DATA is set; otherwise it shows the list
 * without loading. The loader calls back into onDataLoaded or onDataLoadedWithError, which build
 * the map intent behind the toolbar's locate button and then create or refill the
 * VenueListAdapter. A filter or sort change drops the adapter and reruns the loader, so the next
 * load builds a fresh adapter, and a row click opens the fragment class resolved from that row's
 * object type.
 */
package com.allevan.android.goevent.modules.base.schedule.venue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.derivation.ScheduleClassResolver
import com.allevan.android.goevent.gcframework.widget.GCToolbar
import com.allevan.android.goevent.goframework.FilterListFragment
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.map.MapManager
import com.allevan.android.goevent.goframework.model.TypedRecord
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter
import com.allevan.android.goevent.goframework.tag.TaggableFilter
import com.allevan.android.goevent.goframework.tag.filtered.FilteredTags
import com.allevan.android.goevent.goframework.tag.filtered.VenueTags
import com.allevan.android.goevent.goframework.tag.restricted.RestrictedTags
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment
import com.allevan.android.goevent.modules.googlemap.VenueMarker
import fm.golive.copenhellf6afdf3d.R

class VenueScheduleFragment : FilterListFragment(), AdapterView.OnItemClickListener, GCToolbar.GCToolbarListener,
    GOFavoriteManager.FavoriteChangeListener, SortedCursorLoader.DataListener {

    companion object {
        /**
         * VENUE_ID picks the venue for the loader and the tag filter; HAS_DATA decides whether
         * buildFilters starts a load at all.
         */
        val VENUE_ID = "com.allevan.android.goevent.extra.VENUE_ID"
        val HAS_DATA = "com.allevan.android.goevent.extra.HAS_DATA"
    }

    /**
     * Stays 0 when there are no arguments at all; onCreate sets it to -1 when arguments exist but
     * lack VENUE_ID.
     */
    private var venueId: Int = 0
    private var hideLocateOnMap: Boolean = false
    /**
     * Set in onDataLoaded only when a map or usable coordinates were found and locating is not
     * hidden; while null, the locate button is hidden.
     */
    private var mapIntent: Intent? = null
    private var toolbar: GCToolbar? = null
    /**
     * Handler() binds to the looper of the thread that builds the fragment; mainHandler runs
     * favorite refreshes there, and adapterHandler is passed to each VenueListAdapter.
     */
    private val mainHandler = Handler()
    private val adapterHandler = Handler()

    /**
     * Branches are checked in order, so arguments holding both RESTRICTED_TAG_IDS and
     * EXCLUDE_TAG_IDS give RestrictedTags. The EXCLUDE branch also reads FILTER_TAG_IDS, which may
     * be absent and then reads as null. VenueTags is used only when neither tag-id key is present.
     */
    override fun createTagManager(context: Context, listener: AbstractTagFilter.OnTagsChangedListener): AbstractTagFilter {
        return if (arguments != null && arguments!!.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            // Restricted
            RestrictedTags(
                context,
                listener,
                arguments!!.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"),
                1,
                51301
            )
        } else if (arguments != null && arguments!!.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            // Filtered
            FilteredTags(
                context,
                listener,
                arguments!!.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
                arguments!!.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"),
                1,
                51301
            )
        } else if (arguments != null && arguments!!.containsKey(VENUE_ID)) {
            VenueTags(context, listener, 1, 51301, arguments!!.getInt(VENUE_ID))
        } else {
            // Filtered with everything
            FilteredTags(
                context,
                listener,
                if (arguments != null) arguments!!.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") else null,
                1,
                51301
            )
        }
    }

    override fun buildFilters(formatter: TaggableFilter, view: View) {
        super.buildFilters(formatter, view)
        // The list is set up before any load, so onDataLoaded later finds the list views in place.
        setupList(view, formatter as AbstractTagFilter, adapter, false)
        if (arguments?.getBoolean(HAS_DATA) == true && activity != null) {
            provider.run()
        } else {
            // Without data the toolbar is detached, so the locate button never shows, and the list
            // is shown straight away with no loader run.
            toolbar?.detachFrom(this.view as ViewGroup?)
            showListWithFlag(this.view, null, null, true)
        }
    }

    override fun resetMenuBar2() {}

    override fun onItemSelected(item: View, itemId: Int) {
        // Only the locate button is handled, and it does nothing until onDataLoaded has built
        // mapIntent.
        if (itemId == R.id.action_bar_locate) {
            mapIntent?.let { startActivity(it) }
        }
    }

    override fun onToolbarAttaching(toolbar: GCToolbar) {
        toolbar.addIconButton("gd_action_bar_locate", R.id.action_bar_locate, TextManager.from(context).getString(100600))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let { GOFavoriteManager.getOrCreate(it).addChangeListener(this) }
        arguments?.let {
            // -1 marks a missing VENUE_ID key.
            venueId = it.getInt(VENUE_ID, -1)
            hideLocateOnMap = it.getBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", false)
        }
        // The loader exists only when the fragment has an activity here. Its sort order pairs
        // DateStartSortOrder for row keys with DateTimeSortOrder for the list index.
        activity?.let { provider = VenueShowsLoader(it, this, venueId).apply {
            sortOrder = GOSortOrderView.SortOrderItem(
                50900,
                50908,
                "ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,",
                DateStartSortOrder,
                DateTimeSortOrder
            )
        } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        toolbar = GCToolbar(activity, this)
        toolbar?.attachTo(view)
        return view
    }

    override fun onFilterChanged() {
        // Redo the list setups
        adapter = null
        provider.run()
    }

    override fun onSortOrderChanged(sortOrder: GOSortOrderView.SortOrderItem) {
        // Redo the list setups
        adapter = null
        // The new sort order must be set before run so the query uses it.
        provider.sortOrder = sortOrder
        provider.run()
    }

    override fun getSortOrders(context: Context): Array<GOSortOrderView.SortOrderItem>? {
        // No choosable sort orders are offered; the one set in onCreate stays in force unless
        // onSortOrderChanged is called.
        return null
    }

    override fun onDataLoaded(data: ArrayList<PreferenceKeys.IdProvider>?) {
        // For null or empty data the locate button and map intent are left untouched, and only the
        // adapter is updated.
        if (data != null && data.size > 0) {
            val args = Bundle()
            // A known map for the venue wins: the intent then opens that map focused on the venue
            // instead of a standalone marker.
            val map = MapManager.getInstance(context).findMapForVenue(venueId)
            if (map == null) {
                // Create our venue marker from the first record carrying the venue columns
                var firstRelatedRecord: TypedRecord? = null
                var index = 0
                // Scans for the first TypedRecord, skipping any other IdProvider items, since only
                // typed records expose the venue columns.
                while (firstRelatedRecord == null && index < data.size) {
                    val item = data[index]
                    if (item is TypedRecord) {
                        firstRelatedRecord = item
                    }
                    index++
                }
                if (firstRelatedRecord != null) {
                    val latitude = firstRelatedRecord.getDouble("Latitude")
                    val longitude = firstRelatedRecord.getDouble("Longitude")
                    // A zero in either coordinate counts as missing; latitude 0.0 with longitude
                    // 12.5 gives no marker, so args stay empty.
                    if (latitude != 0.0 && longitude != 0.0) {
                        val infos = VenueMarker.VenueInfo(
                            latitude,
                            longitude,
                            venueId,
                            firstRelatedRecord.getString("VenueTitle"),
                            firstRelatedRecord.getString("VenueSubtitle"),
                            firstRelatedRecord.getString("PhotoSuffix"),
                            firstRelatedRecord.getString("PinImage"),
                            firstRelatedRecord.getString("PinColor"),
                            firstRelatedRecord.getInt("Rateable") == 1
                        )
                        args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", infos)
                    }
                }
            } else {
                args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", map.id)
                args.putInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", venueId)
            }
            if (!hideLocateOnMap) {
                // Empty args mean neither a map nor usable coordinates were found, so no intent is
                // built.
                if (args.size() > 0) {
                    mapIntent = DeepLinkRouter.createFragmentIntentWithArgs(context, GoogleMapFragment::class.java, args)
                }
            }
            // The locate view can be absent, for example after the toolbar was detached; its
            // visibility simply follows whether mapIntent exists.
            val locateItem: View? = toolbar?.findViewById(R.id.action_bar_locate)
            if (locateItem != null) {
                locateItem.visibility = if (mapIntent != null) View.VISIBLE else View.GONE
            }
            toolbar?.updateVisibility()
        }
        // Runs for every load, including null or empty data, so the list always reflects the
        // latest result.
        updateAdapter(data)
    }

    override fun onDataLoadedWithError() {
        // A failed load is shown the same way as a load with no data.
        updateAdapter(null)
    }

    override fun onFavoritesChanged(changed: Boolean) {
        // Posted so the adapter refresh runs on mainHandler's looper rather than inside the
        // favorite manager's callback.
        mainHandler.post { notifyAdapterChanged() }
    }

    private fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }

    private fun updateAdapter(data: ArrayList<PreferenceKeys.IdProvider>?) {
        if (adapter == null) {
            val context = this.context
            // If context or data is null the adapter stays null, so the next load tries creation
            // again.
            adapter = if (context != null && data != null) VenueListAdapter(context, data, adapterHandler) else null
            showList(view, data, adapter, null)
        } else {
            (adapter as? VenueListAdapter)?.clear()
            if (data != null) {
                (adapter as? VenueListAdapter)?.addAll(data)
            }
            adapter?.notifyDataSetChanged()
            showEmptyList(view, data, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from favorites and the loader, so neither calls back into a destroyed
        // fragment.
        context?.let { GOFavoriteManager.getOrCreate(it).removeChangeListener(this) }
        provider.removeListener(this)
        // Cleared only after removeListener, which needs the loader still set.
        provider = null
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Disabled positions are ignored; an enabled row opens the class for its ObjectType with
        // its ObjectId and type as extras.
        if (adapter != null && adapter!!.isEnabled(position)) {
            val record = adapter!!.getItem(position) as TypedRecord?
            if (record != null) {
                val objectType = record.getInt("ObjectType")
                val args = Bundle()
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", record.getInt("ObjectId"))
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", objectType)
                val cls = ScheduleClassResolver.getClassForType(objectType)
                startFragment(this, cls, args)
            }
        }
    }
}
