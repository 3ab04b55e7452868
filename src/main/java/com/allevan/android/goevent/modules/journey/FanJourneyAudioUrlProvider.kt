/*
 * Loads the audio links of the shows the fan attended and keeps two lookups: one from show id to
 * the chosen audio URL and link type, and one from audio URL back to show id. getRequest selects
 * each show's links, plus its artist's streaming link, for the ids returned by
 * FanJourneyManager.fetchAttendedShows. The loader base runs that query, and onDataReady fills
 * both maps from the records it returns. Once loaded, playingShowId matches the track currently
 * playing in AudioPlaybackManager against those URLs.
 */
package com.allevan.android.goevent.modules.journey

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlaybackManager
import com.allevan.android.goevent.goframework.model.TypedRecord
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader
import com.allevan.android.goevent.goframework.util.AudioLinkUtils
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import java.util.Locale

/**
 * This class is used to provide the audioUrl for the links of the attended shows.
 */
class FanJourneyAudioUrlProvider(
    activity: FragmentActivity,
    listener: SortedCursorLoader.DataListener
) : SortedCursorLoader(activity, listener) {
    /**
     * Mutable so onDataReady can set the URL and type while it scans a show's links; both stay
     * null when no link is recognized.
     */
    data class FanJourneyObject(var audioUrl: String?, var linkType: AudioLinkUtils.LinkType?)

    /**
     * Filled together with audioUrlToShowId in onDataReady, and an id's entry is replaced when
     * data arrives again.
     */
    private val showIdToAudioUrl = HashMap<Int, FanJourneyObject>()
    /**
     * Reverse lookup used by showId; if two shows resolve to the same URL, the show processed last
     * wins.
     */
    private val audioUrlToShowId = HashMap<String, Int>()

    /**
     * Returns the link URL for a show audio.
     *
     * @param showId The show ID.
     *
     * @return The audio URL of the show, null if none.
     */
    fun audioUrl(showId: Int) =
        showIdToAudioUrl[showId]?.audioUrl


    /**
     * Runs the SQL from getRequest through a raw-query loader.
     */
    override fun createCursor() = RawQueryCursorLoader(context,
            request,
            tagFormatter,
            tagFormatterInWhereCondition,
            "",
            null)

    /**
     * {@inheritDoc}
     */
    override fun getDefaultObjectType() = -1

    /**
     * {@inheritDoc}
     */
    override fun getLoaderId() = 1025

    /**
     * {@inheritDoc}
     */
    override fun getRequest(): String {
        val fanjourneyManager = FanJourneyManager.from(context)
        // The attended ids are joined with ", ", so [3, 7] becomes IN (3, 7); the LEFT OUTER JOIN
        // keeps shows with no matching artist, whose LinkFanJourney is then null.
        return String.format(Locale.US,
                "SELECT ShowsExtended._id AS Id, " +
                        "Artists.fanjourney_streaming_link AS LinkFanJourney, " +
                        "ShowsExtended.object_link1 AS Link1, " +
                        "ShowsExtended.object_link2 AS Link2, " +
                        "ShowsExtended.object_link3 AS Link3, " +
                        "ShowsExtended.object_link4 AS Link4, " +
                        "ShowsExtended.object_link5 AS Link5, " +
                        "ShowsExtended.object_link6 AS Link6 " +
                        "FROM ShowsExtended " +
                        "LEFT OUTER JOIN Artists ON  ShowsExtended.object_id = Artists._id " +
                        "WHERE ShowsExtended._id IN (%1\$s)",
                fanjourneyManager.fetchAttendedShows().joinToString()
        )
    }


    /**
     * {@inheritDoc}
     */
    override fun loaderInfoIsValid() = activity != null

    /**
     * {@inheritDoc}
     */
    override fun onDataReady(data: ArrayList<PreferenceKeys.IdProvider>?) {
        super.onDataReady(data)
        // The base class is notified first; a null result leaves both maps unchanged.
        if (data == null) return

        data.forEach {
            // classifyLink is an instance method, so each record gets its own selector.
            val linkSelector = AudioLinkUtils()
            val record = it as TypedRecord?

            val links = arrayListOf<String>()
            // The artist streaming link comes first and Link6 last, and this order decides which
            // link is kept below.
            record?.apply {
                links.add(getString("LinkFanJourney"))
                links.add(getString("Link1"))
                links.add(getString("Link2"))
                links.add(getString("Link3"))
                links.add(getString("Link4"))
                links.add(getString("Link5"))
                links.add(getString("Link6"))
            }
            var id: Int? = null
            var audioUrl = FanJourneyObject(null, null)
            // Each recognized link overwrites the one before it, so the last recognized link is
            // kept: if Link2 and Link5 are both recognized, Link5's URL is used.
            links.forEach { link ->
                val linkType = AudioLinkUtils.detectLinkType(link)
                if (linkType != AudioLinkUtils.LinkType.UNKNOWN) {
                    // A link can hold a prefix and a URL separated by |, so label|url yields url,
                    // while a link without | is used whole.
                    val serializedData = link.split("\\|".toRegex())

                    audioUrl.audioUrl = if (serializedData.size > 1) serializedData[1] else serializedData[0]

                    // The stored type is classified from the extracted URL, not from the full link
                    // string.
                    audioUrl.linkType = linkSelector.classifyLink(audioUrl.audioUrl)
                }
            }
            record?.apply {
                id = getInt("Id")
            }
            // A show with no recognized link is still mapped, to an object whose URL and type are
            // null, but gets no reverse entry.
            id?.let { idInt ->
                showIdToAudioUrl[idInt] = audioUrl
                audioUrl.audioUrl?.let { audioUrlStr ->
                    audioUrlToShowId[audioUrlStr] = idInt
                }
            }

        }
    }

    /**
     *  Returns the show id that is being played by the fan
     */
    fun playingShowId() =
        showId(AudioPlaybackManager.getInstance(context).getCurrentTrack()?.url)

    /**
     * Given an audio URL, finds the show that corresponds to it
     */
    fun showId(audioUrl: String?) =
        audioUrlToShowId[audioUrl]

    /**
     * Returns the type of the show
     * @param showId The the show ID
     */
    fun linkType(showId: Int) =
        showIdToAudioUrl[showId]?.linkType
}
