package com.allevan.android.goevent.goframework.model

import android.content.Intent
import com.allevan.android.goevent.goframework.util.AudioLinkUtils

/**
 * One link row of a detail screen (website, social network, streaming service).
 *
 * @property linkType the kind of link, as classified by [AudioLinkUtils]
 * @property url the normalized link
 * @property title the text of the row
 * @property label the name of the icon image shown before the title
 * @property intent the intent that opens the link in its own app, if any
 */
class DetailListEntry(
        val linkType: AudioLinkUtils.LinkType?,
        val url: String?,
        val title: String?,
        val label: String?,
        val intent: Intent?
) {

    /**
     * The cover image of the linked album or playlist, when one is known.
     */
    var imageUrl: String? = null

    /**
     * The text of a track row: the title.
     */
    val text: String?
        get() = title

    /**
     * The intent opened by a track row: the link's intent.
     */
    val detailIntent: Intent?
        get() = intent
}
