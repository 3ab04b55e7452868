/*
 * Toggles an artist's favourite state in GOFavoriteManager with a single editor commit, copies the
 * new state onto the model and passes it to the subclass through onFavoriteChanged. Subclasses
 * also supply onArtistSelected.
 */
package com.allevan.android.goevent.modules.base.schedule.listener

import android.content.Context
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.model.ArtistModel

abstract class ArtistFavoriteListener {

    fun toggleFavorite(context: Context, artist: ArtistModel?) {
        // A null artist, or an artist with a null id, returns at once with no edit and no
        // callback.
        val artistId = artist?.id ?: return

        val itemName = artist.title ?: "Artist #$artistId"

        val isAlreadyFavorite = GOFavoriteManager.getOrCreate(context).isArtistFavorite(artistId)

        val editor = GOFavoriteManager.getOrCreate(context).edit()

        if (isAlreadyFavorite) {
            editor.remove(itemName, 2, artistId)
        } else if (!isAlreadyFavorite) {
            editor.add(itemName, 2, artistId)
        }

        editor.commit()

        // The new flag is the opposite of the value read before the edit, so the manager is not
        // queried again after commit.
        artist.isFavorite = !isAlreadyFavorite

        onFavoriteChanged(artist.isFavorite)
    }

    abstract fun onFavoriteChanged(status: Boolean)

    abstract fun onArtistSelected(context: Context, artist: ArtistModel?)
}
