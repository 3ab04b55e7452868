/*
 * Gathers artist names from up to three sources (the user's Deezer artists, Facebook likes fetched
 * through the app backend, and local favorites), then asks MusicRecommenderService for
 * recommendations built from them. fetchRecommendations starts each requested source and a
 * ten-second timeout. Each source that completes bumps completedSteps through advanceStep. Once
 * the count equals providers.size, the lists are merged for the listener and the service is
 * enqueued. The service reports back through statusReceiver to onResult, which cancels the timeout
 * and forwards the outcome. A separate loader supplies random artist titles to the listener on its
 * own.
 */
package com.allevan.android.goevent.modules.recommender

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.facebook.AccessToken
import com.allevan.android.goevent.derivation.DerivationTypes
import com.allevan.android.goevent.derivation.EventTypeConstants
import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver
import com.allevan.android.goevent.goframework.addAuthFields
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader
import com.allevan.android.goevent.goframework.util.ApiUrls
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Serves both as loader callbacks for the two artist queries and as listener for service statuses.
 * completedSteps and results are never reset here, so they carry over if fetchRecommendations runs
 * again.
 */
class MusicRecommendationsBuilder(
    private val fragment: Fragment,
    private val coroutineScope: CoroutineScope,
    private val providers: List<RecommenderSource>,
    private val listener: RecommendationsListener
) : LoaderManager.LoaderCallbacks<Cursor>, GCDetachableResultReceiver.ResultListener {

    private val tag = MusicRecommendationsBuilder::class.java.simpleName
    /**
     * Bound to the looper of the thread that builds this object; the timeout runs there, and the
     * status receiver is given the same handler.
     */
    private val handler = Handler()
    /**
     * Passed to the service as an intent extra; statuses it receives reach onResult through the
     * listener set in init.
     */
    private val statusReceiver = GCDetachableResultReceiver(handler)
    private val httpClient = OkHttpClient()
    private val timeoutMs: Long = 10000
    /**
     * Caps the Deezer artist list, so 300 artists become the first 250.
     */
    private val maxResults = 250
    private val tokenFormField = "data"
    /**
     * Form value that carries the Facebook access token as JSON, sent under the data field.
     */
    private val tokenBodyFormat = """{"facebook_user":{"access_token":"%s"}}"""
    /**
     * Favorite artist ids, filled either from GOFavoriteManager in ArtistEvent mode or by the
     * favorites loader.
     */
    private var favoriteArtists = arrayListOf<String>()

    /**
     * Number of sources that have finished; advanceStep compares it with providers.size to decide
     * when all input is in.
     */
    private var completedSteps = 0
    /**
     * Artist names per source. A source that fails or is skipped keeps its empty list, so merging
     * never meets a missing key.
     */
    private val results = hashMapOf(
        RecommenderSource.DEEZER to arrayListOf<String>(),
        RecommenderSource.FAVORITES to arrayListOf<String>(),
        RecommenderSource.FACEBOOK to arrayListOf<String>()
    )

    /**
     * Reads the Title column of every row and closes the cursor.
     */
    private fun titleValues(cursor: Cursor): List<String> {
        val columnIndex = cursor.getColumnIndex("Title")
        return collectColumn(cursor) { _ -> cursor.getString(columnIndex) }
    }

    private fun idValues(cursor: Cursor): List<String> {
        val columnIndex = cursor.getColumnIndex("Id")
        return collectColumn(cursor) { _ -> cursor.getInt(columnIndex).toString() }
    }

    // Stops the recommender service when no result arrived in time
    private val timeout = Runnable {
        // Does nothing once the fragment is detached, since both an activity and a context are
        // needed to stop the service.
        val activity = fragment.activity
        if (activity != null) {
            val context = fragment.context
            if (context != null) {
                activity.stopService(Intent(context, MusicRecommenderService::class.java))
                listener.onRecommendationsFailed()
            }
        }
    }

    init {
        // Registers this object so that statuses sent to statusReceiver land in onResult.
        statusReceiver.setListener(this)
    }

    /**
     * Stores the current user's Deezer artist names. A null response yields an empty list, and the
     * step is counted either way.
     */
    private suspend fun startDeezerRequest() {
        val fragment = fragment
        val request = DeezerRequest2.CurrentUserArtists()
        val artists = request.execute(fragment.requireContext())?.map { it.name } ?: listOf()
        results[RecommenderSource.DEEZER] = ArrayList<String>(artists.take(maxResults))
        advanceStep(++completedSteps)
    }

    private fun startFacebookRequest() {
        val fragment = fragment
        val favoriteManager = FavoritesManager.getInstance(fragment.context)

        // A backend user id above zero is required; otherwise no request is sent, likes stay empty
        // and the step still counts.
        if (favoriteManager.upid > 0) {
            val builder = FormBody.Builder()
            val context = fragment.context
            context?.let { builder.addAuthFields(it) }

            // The form carries the app's auth fields when a context exists, plus the token JSON,
            // for example {"facebook_user":{"access_token":"abc"}}.
            var requestBody = builder.addEncoded(
                    tokenFormField,
                    String.format(
                        Locale.US,
                        tokenBodyFormat,
                        AccessToken.getCurrentAccessToken()?.token
                    )
                )
                .build()

            // recommenderUrl() is used as a format pattern that receives the user id.
            val request = Request.Builder()
                .url(
                    String.format(
                        Locale.US,
                        ApiUrls.recommenderUrl(),
                        favoriteManager.upid
                    )
                )
                .post(requestBody)
                .build()
            // Blocking call. A non-success status is turned into an exception so that it takes the
            // same catch path as network and JSON errors.
            try {
                val response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    results[RecommenderSource.FACEBOOK] = ArrayList<String>(parseLikes(response.body?.string() ?: ""))
                } else {
                    throw RuntimeException("Http error ${response.code} ${response.message}")
                }
            } catch (ex: Exception) {
                // Likes stay as they were when the request fails
            }
        }
        // Counted whether the request succeeded, failed or was skipped, so a Facebook failure does
        // not hold up the merge.
        advanceStep(++completedSteps)
    }

    /**
     * Applies block to every row from the first, then closes the cursor; a cursor that is already
     * closed yields an empty list and is left alone.
     */
    private fun collectColumn(cursor: Cursor, block: (Cursor) -> String): List<String> {
        val result = ArrayList<String>()
        if (!cursor.isClosed) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(block(cursor))
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        return result
    }

    //Parse the json response
    @Throws(JSONException::class)
    private fun parseLikes(json: String): List<String> {
        // An empty body, as passed when the response has none, means no likes.
        if (json.isEmpty()) {
            return listOf()
        }
        val jsonLikes = JSONObject(json).getJSONArray(facebookLikesKey)
        val results = ArrayList<String>()
        for (i in 0 until jsonLikes.length()) {
            // Entries that are not JSON objects are skipped; an object lacking the name key makes
            // getString throw instead.
            val likesObj = jsonLikes.get(i) as? JSONObject
            val like = likesObj?.getString(nameKey)
            if (like != null) {
                results.add(like)
            }
        }
        return results
    }

    /**
     * Stores the new count and, only when it equals the number of requested providers, merges all
     * lists and starts the service. With two providers, the first call passes 1 and does nothing;
     * the second passes 2 and fires.
     */
    private fun advanceStep(step: Int) {
        completedSteps = step
        if (completedSteps == providers.size) {
            val mergedResults = ArrayList<String>()
            // HashMap iteration order decides the order of sources in the merged list. Duplicates
            // are kept, so [A,B] and [B] give three names.
            results.iterator().forEach { mergedResults.addAll(it.value) }
            listener.onArtistsReady(mergedResults)
            fragment.context?.let {
                startRecommenderService(it)
            }
        }
    }

    private fun startRecommenderService(context: Context) {
        // The intent bundles the Facebook flag from the fragment arguments, the receiver for
        // status callbacks, and the Facebook and Deezer name lists.
        val intent = Intent()
        intent.setClass(context, MusicRecommenderService::class.java)
        intent.action = "com.allevan.android.goevent.action.FETCH_RECOMMENDATIONS"
        val fragment = fragment
        intent.putExtra("com.allevan.android.goevent.extra.USE_FACEBOOK",
            fragment.arguments?.getBoolean("com.allevan.android.goevent.extra.USE_FACEBOOK"))
        intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", statusReceiver)
        intent.putStringArrayListExtra("com.allevan.android.goevent.extra.LIKES", results[RecommenderSource.FACEBOOK])
        intent.putStringArrayListExtra("com.allevan.android.goevent.extra.DEEZER_LIKES", results[RecommenderSource.DEEZER])

        // Favorites are sent only when derivation is not Disabled and favorites were requested.
        // ArtistEvent mode rereads ids from GOFavoriteManager; other modes use the ids the loader
        // collected.
        val mode = EventTypeConstants.artistEventType
        if (mode != DerivationTypes.DerivationMode.Disabled)
            if (providers.contains(RecommenderSource.FAVORITES)) {
                val favorites = when (mode == DerivationTypes.DerivationMode.ArtistEvent) {
                    true -> ArrayList(GOFavoriteManager.getOrCreate(context).getArtistIds())
                    false -> favoriteArtists
                }
                intent.putStringArrayListExtra("com.allevan.android.goevent.extra.FAVORITES", favorites)
            }
        // Enqueued only while the fragment is attached to an activity.
        fragment.activity?.let {
            MusicRecommenderService.enqueueWork(it, intent)
        }
    }

    override fun onResult(resultCode: Int, resultData: Bundle?) {
        // Any status cancels the pending timeout, so after the first callback the service is no
        // longer stopped by it.
        handler.removeCallbacks(timeout)
        val fragment = fragment
        // Statuses arriving after the fragment detaches are dropped.
        if (fragment.activity != null) {
            // Code 0 is failure, 1 carries a MusicRecommendations parcel, 2 only cancels the
            // timeout, and any other code counts as failure.
            when (resultCode) {
                0 -> {
                    listener.onRecommendationsFailed()
                }
                1 -> {
                    // With code 1, a null bundle produces no callback, while a bundle lacking the
                    // parcel or holding another type is reported as failure.
                    resultData?.let {
                        val items =
                            resultData.getParcelable<Parcelable>("com.allevan.android.goevent.result.RECOMMENDATIONS") as? MusicRecommendations
                        if (items == null) {
                            listener.onRecommendationsFailed()
                        } else {
                            listener.onRecommendationsReceived(items)
                        }
                    }
                }
                2 -> {
                    handler.removeCallbacks(timeout)
                }
                else -> listener.onRecommendationsFailed()
            }
        }
    }

    suspend fun fetchRecommendations() {
        // No providers means no timeout, no source requests and no titles loader.
        if (providers.isEmpty())
            return
        // Posted before any source starts, so the ten seconds cover both gathering and the service
        // run until onResult removes it.
        handler.postDelayed(timeout, timeoutMs)
        if (providers.contains(RecommenderSource.DEEZER)) {
            // Deezer and Facebook run as separate coroutines on the given scope and may finish in
            // either order.
            coroutineScope.launch {
                startDeezerRequest()
            }
        }

        if (providers.contains(RecommenderSource.FACEBOOK)) {
            // Check Facebook Likes
            coroutineScope.launch {
                startFacebookRequest()
            }
        }

        if (providers.contains(RecommenderSource.FAVORITES)) {
            // In ArtistEvent mode, favorites are read at once as ids only, so results keeps no
            // favorite names; other modes load names and ids through a loader.
            if (EventTypeConstants.artistEventType == DerivationTypes.DerivationMode.ArtistEvent) {
                fragment.context?.let {
                    favoriteArtists = ArrayList(GOFavoriteManager.getOrCreate(it).getArtistIds())
                    advanceStep(++completedSteps)
                }
            } else {
                // LoaderManager.initLoader must be called on the main thread, hence runOnUiThread.
                fragment.activity?.runOnUiThread {
                    startFavoritesLoader(loaderFavoritesId)
                }
            }
        }

        // Titles load whenever providers is non-empty and do not count toward completedSteps.
        fragment.activity?.runOnUiThread {
            startTitlesLoader(LOADER_TITLES)
        }
    }

    /**
     * Loader ids that tell the two queries apart in onCreateLoader and onLoadFinished.
     */
    private val loaderFavoritesId = 266
    private val LOADER_TITLES = 267

    private fun startFavoritesLoader(loaderId: Int) {
        fragment.loaderManager.initLoader(loaderId, null, this)
    }

    private fun startTitlesLoader(loaderId: Int) {
        fragment.loaderManager.initLoader(loaderId, null, this)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (cursor != null) {
            when (loader.id) {
                LOADER_TITLES -> {
                    listener.onTitlesLoaded(titleValues(cursor))
                }
                loaderFavoritesId -> {
                    val idColumn = cursor.getColumnIndex("Id")
                    val titleColumn = cursor.getColumnIndex("Title")
                    val ids = ArrayList<String>()
                    // One pass fills both lists: names go to results, and the block adds ids to
                    // ids as a side effect. A row with Id 7 and Title X adds "7" and "X".
                    results[RecommenderSource.FAVORITES] = ArrayList(collectColumn(cursor) { c ->
                        ids.add(c.getInt(idColumn).toString())
                        c.getString(titleColumn)
                    })
                    favoriteArtists = ids
                    advanceStep(++completedSteps)
                }
                else -> println("No op")
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val context = fragment.requireContext()
        val favoriteManager = GOFavoriteManager.getOrCreate(context)
        // Titles are 50 random artists. Favorites are the artists whose ids IdListFormatter
        // renders into the IN list, ordered by sort_order. Any other loader id gives a null query.
        val query = when (id) {
            LOADER_TITLES -> "SELECT Artists.title AS Title FROM Artists ORDER BY RANDOM() LIMIT 50"
            loaderFavoritesId -> String.format(
                Locale.US,
                "SELECT Artists.title AS Title, Artists._id AS Id FROM Artists WHERE Artists._id IN (%1\$s) ORDER BY Artists.sort_order",
                IdListFormatter.format(favoriteManager.getArtistIds()))
            else -> null
        }
        return RawQueryCursorLoader(fragment.context, query, null)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }
}
