/*
 * Builds an artist entry for discover lists, either from explicit values or from a database cursor
 * row. The cursor constructors copy text columns into the fields. Only when a Context is given do
 * they also collect tags, look up favorite status and turn up to six link columns into social,
 * streaming and, under the isDeezer partner check, cover link lists. Without a Context those
 * fields keep their null or false defaults.
 */
package com.allevan.android.goevent.goframework.model

import android.content.Context
import android.database.Cursor

import com.allevan.android.goevent.derivation.DerivationTypes
import com.allevan.android.goevent.derivation.EventTypeConstants
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.MusicPartner
import com.allevan.android.goevent.goframework.manager.TagManager
import com.allevan.android.goevent.goframework.tag.filtered.TagCollector
import com.allevan.android.goevent.goframework.util.StreamingLinks.buildDeezerLinks
import com.allevan.android.goevent.goframework.util.StreamingLinks.buildSocialLinks
import com.allevan.android.goevent.goframework.util.StreamingLinks.buildStreamingLinks
import com.allevan.android.goevent.gcframework.sqlite.CursorReader.getInt
import com.allevan.android.goevent.gcframework.sqlite.CursorReader.getStringOrNull
import com.allevan.android.goevent.modules.base.discover.models.DiscoverItemBase

class ArtistModel(
        id: Int,
        override var tags: List<TagManager.Tag>? = null,
        override var photoCredit: String? = null,
        override var title: String? = null,
        override var subtitle: String? = null,
        override var description: String? = null,
        var style: String? = null,
        var country: String? = null,
        override var photoSuffix: String? = null,
        var links: List<DetailListEntry>? = null,
        var listenLinks: List<DetailListEntry>? = null,
        var isFavorite: Boolean = false,
        var coverLinks: List<DetailListEntry>? = null
) : DiscoverItemBase(), DiscoverItem {
    override val viewType: Int = 2

    /**
     * This is set in the primary constructor, so it already holds its value when the cursor
     * constructor body reads it.
     */
    private val isArtistEvent = DerivationTypes.DerivationMode.ArtistEvent == EventTypeConstants.artistEventType

    init {
        this.id = id
    }

    /**
     * Takes the id from the row's Id column and delegates to the constructor below.
     */
    constructor(cursor: Cursor, context: Context?) : this(cursor, getInt(cursor, "Id"), context)

    constructor(cursor: Cursor, id: Int, context: Context?) : this(id) {
        photoCredit = getStringOrNull(cursor, "PhotoCredit")
        title = getStringOrNull(cursor, "Title")
        subtitle = getStringOrNull(cursor, "Subtitle")
        description = getStringOrNull(cursor, "Description")
        style = getStringOrNull(cursor, "ArtistStyle")
        country = getStringOrNull(cursor, "ArtistCountry")
        photoSuffix = getStringOrNull(cursor, "PhotoSuffix")
        context?.let { notNullContext ->
            getStringOrNull(cursor, "Tags").let {
                // A null Tags column is passed on to collectTags as null rather than skipped.
                tags = TagCollector(viewType, null).collectTags(notNullContext, it)
            }
            if (isArtistEvent) {
                // Favorite status is looked up only when the derivation mode is ArtistEvent;
                // otherwise isFavorite stays false.
                isFavorite = GOFavoriteManager.getInstance(notNullContext).isFavorite(viewType, id)
            }
            // Null link columns are dropped, so a row with only Link1 and Link4 set gives a
            // two-item list in that order. The same list feeds each link builder.
            val list = listOfNotNull(
                    getStringOrNull(cursor, "Link1"),
                    getStringOrNull(cursor, "Link2"),
                    getStringOrNull(cursor, "Link3"),
                    getStringOrNull(cursor, "Link4"),
                    getStringOrNull(cursor, "Link5"),
                    getStringOrNull(cursor, "Link6")
            )
            links = buildSocialLinks(notNullContext, list)
            listenLinks = buildStreamingLinks(notNullContext, list)
            if (MusicPartner.isDeezer()) {
                coverLinks = buildDeezerLinks(notNullContext, list)
            }
        }
    }
}
