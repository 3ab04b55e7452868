/*
 * Shows a progress screen that turns a list of recommended artist names into Deezer tracks, then
 * ends its activity with the result. onCreate reads up to 25 artist names, any earlier tracks and
 * an action code from the arguments. The first onCreateView launches processPlaylist on an IO
 * scope, and the loaded tracks are then either returned in the result Intent or written into a
 * cleared or newly created Deezer playlist whose link is returned. processedCount and the progress
 * text are updated through updateCounter, and onDestroy cancels all work still running.
 */
package com.allevan.android.goevent.modules.recommender.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.deezer.sdk.model.Artist
import com.deezer.sdk.model.Playlist
import com.deezer.sdk.model.Track
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.audio.deezer.DeezerManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeDrawables
import com.allevan.android.goevent.goframework.metrics.ViewMetricSource
import com.allevan.android.goevent.goframework.util.AppInfo
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2
import fm.golive.copenhellf6afdf3d.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class MusicRecommenderPlaylistProcessorFragment : BaseFragment(), ViewMetricSource, CoroutineScope {

    /**
     * Being a SupervisorJob, a failing child does not cancel its siblings or the scope. Cancelling
     * it in onDestroy stops every coroutine launched here.
     */
    private val coroutineJob = SupervisorJob()
    /**
     * Every launch from this fragment runs on Dispatchers.IO, so view changes must be posted to
     * the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + coroutineJob

    private var processedArtistsText: TextView? = null
    private var processedCount = 0
    /**
     * retainInstance keeps this instance, and so this flag, across view recreation, which stops a
     * second processing run from being launched.
     */
    private var processingStarted = false

    private var recommendedArtists: List<String>? = null
    /**
     * Starts as the tracks passed in the arguments, which may be null. addOnDeezer replaces it
     * with the tracks being added.
     */
    internal var processedTracks: ArrayList<Track>? = null
    /**
     * getInt returns 0 when the extra is missing, and any value other than 2 takes the
     * finishWithTracks path.
     */
    private var playlistAction: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { arguments ->
            // Only the first 25 recommended artists are processed
            recommendedArtists = arguments
                .getStringArrayList("com.allevan.android.goevent.extra.RECOMMENDED_ARTISTS_NAMES")
                ?.take(25)

            processedTracks = arguments.getParcelableArrayList("com.allevan.android.goevent.extra.PROCESSED_TRACKS")

            playlistAction = arguments.getInt("com.allevan.android.goevent.extra.PLAYLIST_PROCESSOR_ACTION")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment survives configuration changes while its view is rebuilt, so this method
        // can run more than once on the same instance.
        retainInstance = true

        val textManager = TextManager.getInstance(context)

        val rootView = inflater.inflate(R.layout.music_recommender_playlist_processor, container, false)

        processedArtistsText = rootView.findViewById(R.id.processed_artists)
        processedArtistsText?.setTextColor(
            ThemeDrawables
                .getInstance(context)
                .getColorValue("list_cell_title")
        )

        // Shows the starting count before any artist is processed, for example "0/25".
        updateProgressText()

        rootView.findViewById<ImageView>(R.id.deezer_logo)?.setImageDrawable(
            DeezerManager
                .getInstance(context)
                .logoProvider
                .getLogo()
        )

        rootView.findViewById<TextView>(R.id.playlist_processor_info)?.apply {
            text = textManager.getText(502324)
            setTextColor(
                ThemeDrawables.getInstance(this@MusicRecommenderPlaylistProcessorFragment.context)
                    .getColorValue("list_cell_text")
            )
        }

        // Work starts only when an artist list was supplied and nothing has been launched yet.
        // Without a list, no processing begins.
        recommendedArtists?.takeIf { !processingStarted }?.let { artists ->
            processingStarted = true
            launch { processPlaylist(artists) }
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutineJob, and with it every child coroutine still loading or writing
        // playlists.
        coroutineContext.cancel()
    }

    internal suspend fun addOnDeezer(tracks: ArrayList<Track>) {
        processedTracks = tracks

        // If the fragment is no longer attached, it returns without finishing, with the tracks
        // already stored.
        val context = activity ?: return
        // The title is a localized format string that takes the app name as its argument.
        val playlistTitle = String.format(
            TextManager.getInstance(context).getText(502325),
            AppInfo.getAppName(context)
        )

        // If no playlist could be cleared or created, fillPlaylist is skipped and
        // finishWithPlaylist gets null, so the Intent carries no playlist extra.
        finishWithPlaylist(clearOrCreatePlaylist(playlistTitle)
            ?.let { playlist -> fillPlaylist(playlist) })
    }

    internal suspend fun clearOrCreatePlaylist(playlistTitle: String): Playlist? {
        return coroutineScope {
            // coroutineScope waits for its async child, so the Deferred has already completed when
            // await runs and simply returns its value.
            async(block = ClearOrCreatePlaylistResult(this@MusicRecommenderPlaylistProcessorFragment, playlistTitle))
        }.await()
    }

    /**
     * Yields an empty list when no artist is found or when its top tracks come back null.
     */
    internal suspend fun topTracksForArtist(artistName: String) =
        loadArtist(artistName)?.let { artist -> loadTopTracks(artist) } ?: arrayListOf()

    private suspend fun loadArtist(artistName: String): Artist? {
        return withContext(
            Dispatchers.IO,
            SearchDeezerArtistCoroutine(artistName, this@MusicRecommenderPlaylistProcessorFragment)
        )
    }

    private suspend fun loadTopTracks(artist: Artist): List<Track>? {
        return withContext(
            Dispatchers.IO,
            FetchDeezerTopTracksCoroutine(artist, this@MusicRecommenderPlaylistProcessorFragment)
        )
    }

    internal suspend fun searchCurrentUserPlaylist(playlistTitle: String): Playlist? {
        return coroutineScope {
            async(block = SearchCurrentUserPlaylistCoroutine(this@MusicRecommenderPlaylistProcessorFragment, playlistTitle))
        }.await()
    }

    internal suspend fun createUserPlaylist(playlistTitle: String): Playlist? {
        // The block given to coroutineScope produces a Deferred, which is awaited for the created
        // playlist.
        return coroutineScope(
            CreateUserPlaylistCoroutine(playlistTitle, this@MusicRecommenderPlaylistProcessorFragment)
        ).await()
    }

    internal suspend fun emptyUserPlaylist(existingPlaylist: Playlist): Playlist {
        // Reads the playlist's current tracks and removes them by id. When the read returns null,
        // nothing is removed. The same playlist object is returned either way.
        val currentTracks = DeezerRequest2.PlaylistTracks(existingPlaylist.id).execute(requireContext())

        return if (currentTracks == null) {
            existingPlaylist
        } else {
            DeezerRequest2.RemovePlaylistTracks(
                existingPlaylist.id,
                currentTracks.map { it.id }
            ).execute(requireContext())

            existingPlaylist
        }
    }

    internal suspend fun fillPlaylist(existingPlaylist: Playlist): Playlist? {
        return coroutineScope {
            async(
                block = FillPlaylistCoroutine(
                    this@MusicRecommenderPlaylistProcessorFragment,
                    existingPlaylist
                )
            )
        }.await()
    }

    private fun finishWithPlaylist(playlist: Playlist?) {
        val activity = activity ?: return

        val resultIntent = Intent()

        playlist?.let {
            // The playlist's link is stored under the PLAYLIST_ID key.
            resultIntent.putExtra("com.allevan.android.goevent.result.PLAYLIST_ID", it.link)
        }

        activity.setResult(Activity.RESULT_CANCELED, resultIntent)
        activity.finish()
    }

    private fun finishWithTracks(tracks: ArrayList<Track>) {
        val activity = activity ?: return

        val resultIntent = Intent()
        // The full track list goes back as a parcelable list extra, for the caller to use
        // directly.
        resultIntent.putParcelableArrayListExtra("com.allevan.android.goevent.result.TRACKS", tracks)

        activity.setResult(Activity.RESULT_CANCELED, resultIntent)
        activity.finish()
    }

    internal fun updateCounter() {
        processedCount += 1
        // post moves the text refresh onto the view's UI thread, so this can be called from an IO
        // coroutine. If the view is gone, the count still advances but nothing is shown.
        processedArtistsText?.post {
            updateProgressText()
        }
    }

    private fun updateProgressText() {
        val total = recommendedArtists?.size
        // With 3 of 25 artists done, this shows "3/25".
        processedArtistsText?.text = String.format("%d/%d", processedCount, total)
    }

    internal suspend fun processPlaylist(artistNames: List<String>) {
        val tracks = loadTracksForArtists(artistNames)
        // Action 2 adds the tracks to a Deezer playlist, any other returns them directly
        if (playlistAction == 2) {
            addOnDeezer(tracks)
        } else {
            finishWithTracks(tracks)
        }
    }

    private suspend fun loadTracksForArtists(artistNames: List<String>): ArrayList<Track> {
        // Runs the per-artist loading block on IO and returns the tracks it collected.
        return withContext(
            Dispatchers.IO,
            CreatePlaylistCoroutine(
                artistNames,
                this@MusicRecommenderPlaylistProcessorFragment
            )
        )
    }
}
