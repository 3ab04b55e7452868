/*
 * Keeps the user's favorite events, shows, artists and performances, plus which friends favorited
 * each item, loading both from encrypted preferences and keeping them in memory. Reads go through
 * the id sets and the friends map. All writes go through an Editor: it copies the current id sets,
 * collects adds and removes, then commit writes only the changed types back, swaps them into the
 * manager, reschedules reminders and notifies change listeners. Two local broadcast receivers
 * reload the state when the project changes or a show-type OTA update arrives, and the Editor also
 * posts store actions on the main thread.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.allevan.android.goevent.derivation.DerivationTypes
import com.allevan.android.goevent.derivation.EventTypeConstants
import com.allevan.android.goevent.gcframework.sqlite.GCFrameworkUtil
import com.allevan.android.goevent.gcframework.util.FavoriteTracking
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.FavoritesMetrics
import com.allevan.android.goevent.goframework.model.Favorite
import com.allevan.android.goevent.goframework.model.FavoritesResponse
import com.allevan.android.goevent.goframework.model.FriendFavorites
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.sqlite.SqliteDatabaseManager
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.schedule.show.ScheduleViewFragment
import com.allevan.android.goevent.modules.store.AddFavorite
import com.allevan.android.goevent.modules.store.ClearFavorite
import com.allevan.android.goevent.modules.store.RemoveFavorite
import com.allevan.android.goevent.modules.store.StoreManager

/**
 * Custom manager to keep track of the favorites.
 *
 * Object types: 0 event, 1 show, 2 artist, 3 performance.
 * Flag bits: 1 performances, 2 shows, 4 artists, 8 events.
 */
class GOFavoriteManager private constructor(
    context: Context,
    private val flags: Int = 15
) : FlushableManager {
    /**
     * Told after a commit that changed at least one id set; the Boolean it receives is the
     * favoritesAdded result computed in Editor.commit.
     */
    interface FavoriteChangeListener {
        fun onFavoritesChanged(needsReminderAdjustments: Boolean)
    }

    /**
     * Told each time Editor.add records a favorite of type 0 to 3.
     */
    interface FavoriteAddedListener {
        fun onUserAddedAFavorite()
    }

    /**
     * Uses the application context, so the registered receivers and the singleton do not hold on
     * to an Activity.
     */
    private val context: Context = context.applicationContext

    /**
     * Replaced by projectChangedReceiver, because favoritesKey() is read again there and may point
     * at other storage after a project change.
     */
    private var securePrefs: EncryptedSharedPreferences = EncryptedSharedPreferences(PreferenceKeys.favoritesKey(), this.context)

    /**
     * Each id set holds ids as decimal strings parsed from a comma-separated preference value;
     * commit may replace it with the Editor's own set instance.
     */
    private var showIds: Set<String> = setOf()

    private var artistIds: Set<String> = setOf()

    private var eventIds: Set<String> = setOf()

    private var performanceIds: Set<String> = setOf()

    /**
     * Maps an item, possibly remapped through showItemMap, to the friends who favorited it; it is
     * rebuilt from the stored friends JSON.
     */
    private val favoritesByItem: HashMap<Favorite, Set<FriendFavorites>> = hashMapOf()

    /**
     * Maps a Shows row _id to a Favorite built from that row's object_id and object_type; it is
     * filled only in Show derivation mode.
     */
    private val showItemMap: HashMap<Int, Favorite> = hashMapOf()

    private val changeListeners: MutableList<FavoriteChangeListener> = mutableListOf()

    private val favoriteAddedListeners: MutableList<FavoriteAddedListener> = mutableListOf()

    /**
     * Recreates securePrefs before reloading, so the reload reads the current project's
     * preferences instead of the previous ones.
     */
    private val projectChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            securePrefs = EncryptedSharedPreferences(
                PreferenceKeys.favoritesKey(),
                this@GOFavoriteManager.context
            )
            reloadFavorites()
        }
    }

    /**
     * Only OTA type 0 in Show derivation mode rebuilds the show mapping; any other type, including
     * the -1 default for a missing extra, is ignored.
     */
    private val otaReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val i = intent.getIntExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", -1)
            if (i == 0 &&
                EventTypeConstants.artistEventType ==
                DerivationTypes.DerivationMode.Show
            ) {
                // Emptied first so rows that were removed from Shows do not keep remapping
                // friends' items.
                showItemMap.clear()
                loadFriendsFavorites(
                    securePrefs.getStringOrDefault("friends_favorites_json", "")
                )
            }
        }
    }

    /**
     * Receivers are registered before the first load, so a broadcast that arrives after
     * construction reloads the state.
     */
    init {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(otaReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"))
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                projectChangedReceiver,
                IntentFilter("com.allevan.android.goevent.gcframework.action.ACTION_PROJECT_CHANGED")
            )
        reloadFavorites()
    }

    private fun notifyChangeListeners(favoritesChanged: Boolean, isMigration: Boolean) {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without breaking the loop.
        val iterator = ArrayList(changeListeners).iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            val isScheduleViewFragment = listener is ScheduleViewFragment
            // During a migration commit, ScheduleViewFragment listeners are skipped; all other
            // listeners are always called.
            if (!isMigration || !isScheduleViewFragment) {
                listener.onFavoritesChanged(favoritesChanged)
            }
        }
    }

    private fun notifyUserAddedAFavorite() {
        val iterator: Iterator<FavoriteAddedListener> = favoriteAddedListeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onUserAddedAFavorite()
        }
    }

    /**
     * Callers clear favoritesByItem before calling this; the method only adds friends into
     * existing or new sets.
     */
    private fun loadFriendsFavorites(friendsFavoritesJson: String) {
        if (EventTypeConstants.artistEventType == DerivationTypes.DerivationMode.Show) {
            // Loaded even when the JSON is blank, so showItemMap is ready for a later call.
            loadShowsFromDatabase()
        }
        if (friendsFavoritesJson.isBlank()) {
            return
        }

        val friendsFavorites = Gson().fromJson(
            friendsFavoritesJson,
            FavoritesResponse::class.java
        )

        // Sync is on when the response has no syncFlag or it equals "1"; any other value turns it
        // off.
        FavoritesManager
            .getInstance(context)
            .setSyncPreference(
                friendsFavorites.syncFlag == null || friendsFavorites.syncFlag == "1"
            )
        for (friend in friendsFavorites.items) {
            friend.items?.forEach { item ->
                var itemKey = item

                // For example, if a Shows row has _id 12, object_id 40 and object_type 2, a
                // friend's item (objectId 12, objectType 1) is stored under Favorite(40, 2), so
                // getFavoriteItems(2, 40) returns that friend.
                if (EventTypeConstants.artistEventType ==
                    DerivationTypes.DerivationMode.Show &&
                    showItemMap.containsKey(item.objectId) && item.objectType == 1
                ) {
                    itemKey = showItemMap[item.objectId]!!
                }

                // Copies the existing set into a new mutable one before adding, so every map value
                // is rebuilt instead of mutated in place.
                favoritesByItem[itemKey] =
                    (favoritesByItem[itemKey]?.toMutableSet() ?: hashSetOf()).apply {
                        add(friend)
                    }
            }
        }
    }

    /**
     * The friends map is reloaded before the four id sets; the two loads do not depend on each
     * other.
     */
    private fun reloadFavorites() {
        val friendsFavoritesJson: String = securePrefs
            .getStringOrDefault("friends_favorites_json", "")

        favoritesByItem.clear()
        loadFriendsFavorites(friendsFavoritesJson)
        showIds = readIdSet("shows")
        artistIds = readIdSet("artists")
        eventIds = readIdSet("events")
        performanceIds = readIdSet("performances")
    }

    private fun loadShowsFromDatabase() {
        val sqliteDatabase = SqliteDatabaseManager.getInstance(context).database
        val cursor = GCFrameworkUtil.rawQuery(
            sqliteDatabase,
            "SELECT _id, object_id, object_type FROM Shows"
        )
        // A null cursor leaves showItemMap unchanged; if one _id appears twice, the later row
        // wins.
        cursor?.let {
            while (it.moveToNext()) {
                val showId = it.getInt(0)
                val objectId = it.getInt(1)
                val objectType = it.getInt(2)
                showItemMap[showId] = Favorite(objectId, objectType)
            }
            it.close()
        }
    }

    /**
     * A missing or empty value gives an empty set, and blank pieces are dropped: "4,,7" gives
     * {"4","7"}.
     */
    private fun readIdSet(key: String): Set<String> {
        val csv = securePrefs.getString(key, null)
        return if (csv.isNullOrEmpty()) hashSetOf() else csv.split(Regex(","))
            .filter { it.isNotBlank() }
            .toSet()
    }

    fun getArtistIds(): Set<String> = artistIds

    fun getEventIds(): Set<String> = eventIds

    /**
     * Lookup key order is (objectId, objectType), the same order loadFriendsFavorites uses when it
     * builds keys.
     */
    fun getFavoriteItems(objectType: Int, objectId: Int): Set<FriendFavorites>? =
        favoritesByItem[Favorite(objectId, objectType)]

    fun getPerformanceIds(): Set<String> = performanceIds

    fun getShowIds(): Set<String> = showIds

    fun isArtistFavorite(i: Int): Boolean = containsId(getArtistIds(), i)

    /**
     * Type codes: 0 event, 1 show, 2 artist, 3 performance; any other code is never a favorite.
     */
    fun isFavorite(objectType: Int, objectId: Int): Boolean {
        return when (objectType) {
            0 -> {
                isEventFavorite(objectId)
            }

            1 -> {
                isShowFavorite(objectId)
            }

            2 -> {
                isArtistFavorite(objectId)
            }

            3 -> {
                containsId(getPerformanceIds(), objectId)
            }

            else -> {
                false
            }
        }
    }

    fun isEventFavorite(i: Int): Boolean = containsId(getEventIds(), i)

    fun isShowFavorite(i: Int): Boolean = containsId(getShowIds(), i)

    /**
     * Records the change with FavoritesManager, then sends a metrics event and a named analytics
     * event. Only the add metric carries the type name; both named events share the same bundle of
     * type name, id and title.
     */
    fun trackFavoriteChange(title: String, id: Int, objType: Int, isAdded: Boolean) {
        FavoritesManager.getInstance(context).addFavorite(id, objType, isAdded)
        val bundle = Bundle()
        bundle.putString("event_type", PreferenceKeys.getSingularTypeName(objType))
        bundle.putInt("event_identifier", id)
        bundle.putString("event_title", title)
        if (isAdded) {
            GOAnalyticsManager.from(context).trackMetrics(
                FavoritesMetrics.createAddFavoriteEvent(
                    title,
                    id.toString(),
                    PreferenceKeys.getSingularTypeName(objType)
                )
            )
            GOAnalyticsManager.from(context).trackEvent(
                "favorite_added",
                bundle
            )
        } else {
            GOAnalyticsManager.from(context).trackMetrics(
                FavoritesMetrics.createRemoveFavoriteEvent(title, id.toString())
            )
            GOAnalyticsManager.from(context).trackEvent(
                "favorite_removed",
                bundle
            )
        }
    }

    override fun flush(context: Context) {
    }

    fun removeChangeListener(listener: FavoriteChangeListener) {
        changeListeners.remove(listener)
    }

    fun addChangeListener(listener: FavoriteChangeListener) {
        changeListeners.add(listener)
    }

    fun addFavoriteAddedListener(listener: FavoriteAddedListener) {
        favoriteAddedListeners.add(listener)
    }

    /**
     * Holds working copies of the id sets; nothing reaches the manager or preferences until
     * commit. Each edit() call takes a new snapshot, so with two editors open, the later commit
     * overwrites each type that it changed.
     */
    class Editor(private val manager: GOFavoriteManager) {

        private val pendingArtists = hashSetOf<String>()
        private val pendingShows = hashSetOf<String>()
        private val pendingEvents = hashSetOf<String>()
        private val pendingPerformances = hashSetOf<String>()

        /**
         * Snapshots taken at creation; commit compares the pending sets against them to find
         * changed types.
         */
        private var originalArtists: Set<String> = hashSetOf()
        private var originalShows: Set<String> = hashSetOf()
        private var originalEvents: Set<String> = hashSetOf()
        private var originalPerformances: Set<String> = hashSetOf()

        /**
         * Each flag bit picks one type to copy in; a type whose bit is clear starts empty on both
         * sides, so commit never sees it as changed.
         */
        init {
            if (manager.flags and 1 != 0) {
                pendingPerformances.addAll(manager.getPerformanceIds())
                originalPerformances = manager.getPerformanceIds()
            }

            if (manager.flags and 2 != 0) {
                pendingShows.addAll(manager.getShowIds())
                originalShows = manager.getShowIds()
            }

            if (manager.flags and 4 != 0) {
                pendingArtists.addAll(manager.getArtistIds())
                originalArtists = manager.getArtistIds()
            }

            if (manager.flags and 8 != 0) {
                pendingEvents.addAll(manager.getEventIds())
                originalEvents = manager.getEventIds()
            }
        }

        /**
         * Empties every pending set, so a following commit writes empty strings for each type that
         * had ids.
         */
        fun clear() {
            pendingArtists.clear()
            pendingShows.clear()
            pendingEvents.clear()
            pendingPerformances.clear()
            Handler(Looper.getMainLooper()).post {
                StoreManager.from(manager.context).store.dispatch(ClearFavorite())
            }
        }

        /**
         * Tracks the add, records the id, then reports it through trackFavoriteChange, all before
         * commit.
         */
        private fun addEntry(title: String, id: Int, objectType: Int) {
            trackFavoritesSetting(true)

            when (objectType) {
                3 -> pendingPerformances.add(id.toString())
                1 -> pendingShows.add(id.toString())
                2 -> pendingArtists.add(id.toString())
                0 -> pendingEvents.add(id.toString())
            }

            manager.trackFavoriteChange(title, id, objectType, true)
        }

        /**
         * A null title is reported as "Unknown title". Types 0, 1 and 2 also post AddFavorite to
         * the store on the main thread; type 3 does not. Unknown types change nothing and notify
         * nobody.
         */
        fun add(
            title: String?,
            objectType: Int,
            id: Int
        ): Editor {
            when (objectType) {
                3 -> {
                    addEntry(title ?: "Unknown title", id, objectType)
                }

                1 -> {
                    addEntry(title ?: "Unknown title", id, objectType)
                    Handler(Looper.getMainLooper()).post {
                        StoreManager.from(manager.context).store.dispatch(AddFavorite(id, objectType))
                    }
                }

                2 -> {
                    addEntry(title ?: "Unknown title", id, objectType)
                    Handler(Looper.getMainLooper()).post {
                        StoreManager.from(manager.context).store.dispatch(AddFavorite(id, objectType))
                    }
                }

                0 -> {
                    addEntry(title ?: "Unknown title", id, objectType)
                    Handler(Looper.getMainLooper()).post {
                        StoreManager.from(manager.context).store.dispatch(AddFavorite(id, objectType))
                    }
                }
            }

            // Runs right away, before commit, so FavoriteAddedListeners hear of the add even if it
            // is never committed.
            when (objectType) {
                2,
                0,
                3,
                1 -> {
                    manager.notifyUserAddedAFavorite()
                }
            }

            return this
        }

        /**
         * Adds without analytics, tracking or listener calls; the store still gets AddFavorite for
         * types 0, 1 and 2. An unknown type adds into a throwaway set.
         */
        fun addPending(objectType: Int, id: Int) {
            val targetSet = when (objectType) {
                2 -> pendingArtists.also {
                    Handler(Looper.getMainLooper()).post {
                        StoreManager.from(manager.context).store.dispatch(AddFavorite(id, 2))
                    }
                }

                0 -> pendingEvents.also {
                    Handler(Looper.getMainLooper()).post {
                        StoreManager.from(manager.context).store.dispatch(AddFavorite(id, 0))
                    }
                }

                3 -> pendingPerformances

                1 -> pendingShows.also {
                    Handler(Looper.getMainLooper()).post {
                        StoreManager.from(manager.context).store.dispatch(AddFavorite(id, 1))
                    }
                }

                else -> hashSetOf()
            }
            targetSet.add(id.toString())
        }

        /**
         * Writes the changed id sets to the preferences and notifies the listeners.
         */
        @JvmOverloads
        fun commit(isMigration: Boolean = true) {
            // Bits follow the flag layout: 1 performances, 2 shows, 4 artists, 8 events. If only
            // shows changed, mask is 2 and only the "shows" key is written.
            var mask = 0

            if (pendingPerformances != originalPerformances) mask = mask or 1
            if (pendingShows != originalShows) mask = mask or 2
            if (pendingArtists != originalArtists) mask = mask or 4
            if (pendingEvents != originalEvents) mask = mask or 8

            // When nothing changed, no write, reminder work or listener call happens.
            if (mask == 0) return

            val prefsEditor = manager.securePrefs.edit()

            if (mask and 1 != 0) {
                prefsEditor.putString(
                    "performances",
                    pendingPerformances.joinToString(",")
                )
            }

            if (mask and 2 != 0) {
                prefsEditor.putString(
                    "shows",
                    pendingShows.joinToString(",")
                )
            }

            if (mask and 4 != 0) {
                prefsEditor.putString(
                    "artists",
                    pendingArtists.joinToString(",")
                )
            }

            if (mask and 8 != 0) {
                prefsEditor.putString(
                    "events",
                    pendingEvents.joinToString(",")
                )
            }

            // Reminders are refreshed before the preference write and rescheduled only after the
            // in-memory sets are replaced.
            val reminder = ReminderManager.getInstance(manager.context)
            val reminderAvailable = reminder.isAvailable

            if (reminderAvailable) {
                reminder.refreshReminders()
            }
            prefsEditor.apply()

            // Counted before the manager sets are swapped, so the sum of the old sets is the
            // stored count. For example, 3 stored against 4 pending gives true; moving one
            // favorite between types gives false.
            val favoritesAdded = countPending() > countStored()

            if (mask and 1 != 0) {
                // The manager takes this Editor's own set instance, so later add or remove calls
                // on the same Editor change the manager's set directly.
                manager.performanceIds = pendingPerformances
            }

            if (mask and 2 != 0) {
                manager.showIds = pendingShows
            }

            if (mask and 4 != 0) {
                manager.artistIds = pendingArtists
            }

            if (mask and 8 != 0) {
                manager.eventIds = pendingEvents
            }

            if (reminderAvailable) {
                reminder.scheduleAll()
            }

            // Called with isMigration true unless the caller passes false; the @JvmOverloads
            // default gives Java callers a no-argument commit().
            manager.notifyChangeListeners(favoritesAdded, isMigration)
        }

        private fun countPending(): Int =
            listOf(pendingPerformances, pendingShows, pendingArtists, pendingEvents).sumOf { it.size }

        private fun countStored(): Int =
            listOf(
                manager.getPerformanceIds(),
                manager.getShowIds(),
                manager.getArtistIds(),
                manager.getEventIds()
            ).sumOf { it.size }

        /**
         * Mirrors addEntry: tracks the removal, drops the id if present, and reports it as a
         * removal.
         */
        private fun removeEntry(title: String, id: Int, objectType: Int) {
            trackFavoritesSetting(false)

            when (objectType) {
                3 -> pendingPerformances.remove(id.toString())
                1 -> pendingShows.remove(id.toString())
                2 -> pendingArtists.remove(id.toString())
                0 -> pendingEvents.remove(id.toString())
            }

            manager.trackFavoriteChange(title, id, objectType, false)
        }

        private fun trackFavoritesSetting(add: Boolean) {
            FavoriteTracking.track(
                manager.context,
                if (add) {
                    FavoriteTracking.Event.FavoritesIn
                } else {
                    FavoriteTracking.Event.FavoritesOut
                },
            )
        }

        /**
         * Same shape as add: types 0, 1 and 2 post RemoveFavorite, type 3 does not. No listener is
         * told, so removals reach listeners only through commit.
         */
        fun remove(title: String?, objectType: Int, id: Int): Editor {
            when (objectType) {
                3 -> {
                    removeEntry(title ?: "Unknown title", id, objectType)
                }

                1 -> {
                    removeEntry(title ?: "Unknown title", id, objectType)
                    Handler(Looper.getMainLooper()).post {
                        StoreManager.from(manager.context).store.dispatch(RemoveFavorite(id, objectType))
                    }
                }

                2 -> {
                    removeEntry(title ?: "Unknown title", id, objectType)
                    Handler(Looper.getMainLooper()).post {
                        StoreManager.from(manager.context).store.dispatch(RemoveFavorite(id, objectType))
                    }
                }

                0 -> {
                    removeEntry(title ?: "Unknown title", id, objectType)
                    Handler(Looper.getMainLooper()).post {
                        StoreManager.from(manager.context).store.dispatch(RemoveFavorite(id, objectType))
                    }
                }
            }
            return this
        }
    }

    fun edit(): Editor {
        return Editor(this)
    }

    /**
     * Saves the JSON first, so a later reload by either receiver rebuilds the same friends map.
     */
    fun updateFriendsFavorites(friendsFavoritesJson: String) {
        securePrefs.storeString("friends_favorites_json", friendsFavoritesJson)
        favoritesByItem.clear()
        loadFriendsFavorites(friendsFavoritesJson)
    }

    companion object {
        private var instance: GOFavoriteManager? = null

        /**
         * Parses each stored string as an Int, so "007" matches 7 and non-numeric entries never
         * match; a null set gives false.
         */
        private fun containsId(ids: Set<String>?, id: Int): Boolean =
            ids?.any { it.toIntOrNull() == id } ?: false

        /**
         * The first call creates the instance with the default flags 15, so all four types are
         * editable; later calls return that same instance whatever context they pass.
         */
        @JvmStatic
        fun getOrCreate(context: Context): GOFavoriteManager =
            instance ?: GOFavoriteManager(context.applicationContext).also { instance = it }

        /** The names the other callers use */
        @JvmStatic fun obtain(context: Context): GOFavoriteManager = getOrCreate(context)
        @JvmStatic fun getInstance(context: Context): GOFavoriteManager = getOrCreate(context)
    }

}
