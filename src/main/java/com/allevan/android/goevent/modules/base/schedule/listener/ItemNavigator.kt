/*
 * Turns actions on schedule items into navigation. Artist and event ids are resolved by
 * IntentFactory into a fragment class and arguments for startScreen. URLs become ACTION_VIEW
 * intents for startIntent or an in-app web screen. Show favourites are toggled in
 * GOFavoriteManager before onFavoriteChanged runs. The class holds no state, and the subclass
 * decides how screens and intents are shown.
 */
package com.allevan.android.goevent.modules.base.schedule.listener

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.IntentFactory
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.model.ArtistModel
import com.allevan.android.goevent.goframework.model.DiscoverItem
import com.allevan.android.goevent.goframework.model.EventModel
import com.allevan.android.goevent.goframework.model.ScheduleItem
import com.allevan.android.goevent.goframework.web.WebContentFragment

abstract class ItemNavigator {

    fun openArtist(id: Int) {
        // When createDerivation returns null, nothing opens. Code 2 is the same value
        // ArtistFavoriteListener passes to the favourite editor.
        val destination = IntentFactory.createDerivation(2, id)
        destination?.let {
            startScreen(it.targetClass, it.arguments)
        }
    }

    fun openEvent(id: Int) {
        val destination = IntentFactory.createDerivation(0, id)
        destination?.let {
            startScreen(it.targetClass, it.arguments)
        }
    }

    fun openLivestream(context: Context, url: String?) {
        // Null, empty or whitespace-only URLs are ignored. An exception while starting the intent
        // is caught and not rethrown.
        if (url.isNullOrBlank()) {
            return
        }

        try {
            startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            val message = "An error occured while trying to open the livestream URL $url : $e"
        }
    }

    fun toggleFavorite(context: Context, item: ScheduleItem?, itemId: Int?, itemTitle: String?) {
        val showId = item?.id ?: return

        // Uses itemTitle when the item has no discover item or that item has no title, so the
        // title can still be null.
        val showTitle = item.discoverItem?.title ?: itemTitle

        val isAlreadyFavorite = GOFavoriteManager.getOrCreate(context).isShowFavorite(showId)

        val editor = GOFavoriteManager.getOrCreate(context).edit()

        if (isAlreadyFavorite) {
            editor.remove(showTitle, 1, showId)
        } else if (!isAlreadyFavorite) {
            editor.add(showTitle, 1, showId)
        }

        editor.commit()

        item.isFavorite = !isAlreadyFavorite

        // The callback gets the caller's itemId, not the new favourite state as in the artist and
        // event listeners.
        onFavoriteChanged(itemId)
    }

    fun openItem(item: DiscoverItem?) {
        val id = item?.id ?: return

        // Only EventModel and ArtistModel items are routed; any other DiscoverItem subtype does
        // nothing.
        if (item is EventModel) {
            openEvent(id)
        } else if (item is ArtistModel) {
            openArtist(id)
        }
    }

    fun openWebLink(context: Context, url: String?) {
        if (url.isNullOrBlank()) {
            return
        }

        try {
            // The config flag chooses between the in-app WebContentFragment, with the URL in its
            // bundle, and an external ACTION_VIEW intent. Exceptions from either path are printed
            // and swallowed.
            if (ConfigManager.getInstance(context).getBoolean("webview_links_samepage_android")) {
                val args = Bundle().apply {
                    putString("com.allevan.android.goevent.extra.URL", url)
                }

                startScreen(WebContentFragment::class.java, args)
            } else {
                startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun onFavoriteChanged(itemId: Int?)

    abstract fun startIntent(intent: Intent)

    abstract fun startScreen(clazz: Class<out BaseFragment>, args: Bundle)
}
