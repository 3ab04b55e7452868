package com.allevan.android.goevent.goframework.model

import com.allevan.android.goevent.goframework.manager.TagManager

/**
 * An artist or an event as it is shown in lists and detail headers ([ArtistModel], [EventModel]).
 */
interface DiscoverItem {

    /**
     * The object type of the item: 0 event, 2 artist.
     */
    val viewType: Int

    val id: Int

    var title: String?

    var subtitle: String?

    var description: String?

    var photoCredit: String?

    var photoSuffix: String?

    var tags: List<TagManager.Tag>?
}
