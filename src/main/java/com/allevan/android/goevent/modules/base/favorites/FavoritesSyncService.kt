/*
 * Background job that brings local favorites into line with the server. onHandleWork first makes
 * sure account info exists, then either posts pending changes (SYNC) or fetches the list (LIST).
 * Both pass the response body and the server reference time to FavoritesManager.replaceFavorites,
 * then signal the optional ResultReceiver with code 0. IO, JSON and runtime failures are
 * swallowed, and these include non-2xx responses and a missing or non-numeric reference header, so
 * callers only ever hear of success. onHandleWork calls endBatch before each of its returns.
 */
package com.allevan.android.goevent.modules.base.favorites

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import androidx.core.app.JobIntentService
import com.allevan.android.goevent.goframework.GOAccountService
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import okhttp3.Response
import org.json.JSONException
import java.io.IOException

class FavoritesSyncService : GOAccountService() {

    /**
     * Reassigned from the intent on every job. It is null when the caller passed no receiver, and
     * then nothing is reported.
     */
    private var statusReceiver: ResultReceiver? = null

    private fun listFavorites() {
        val favoritesManager = FavoritesManager.getInstance(this)

        // With no upid the job ends quietly, without a request and without notifying
        // statusReceiver.
        if (!favoritesManager.hasUpid()) {
            return
        }
        try {
            val listReq = FavoritesRequest.LIST.request(this)
            val call = httpClient().newCall(listReq)
            val response = call.execute()
            // A non-2xx status becomes a RuntimeException so that the catch below absorbs it with
            // the other failures.
            if (!response.isSuccessful) {
                throw RuntimeException("Http error " + response.code + " " + response.message)
            }

            // Kotlin evaluates the arguments left to right, so the body is read first. If the
            // header is then missing or not numeric, replaceFavorites is never called.
            favoritesManager.replaceFavorites(response.body?.string(), parseReferenceTimeMillis(response))

            // Reached only after replaceFavorites returns normally.
            statusReceiver?.send(0, null)
        } catch (e: Exception) {
            // Network, parsing and runtime errors are ignored
            if (!(e is IOException || e is JSONException || e is RuntimeException)) {
                // Any other exception type leaves this method and propagates to the caller.
                throw e
            }
        }

    }

    private fun syncFavorites() {
        val favoritesManager = FavoritesManager.getInstance(this)

        if (!favoritesManager.hasUpid()) {
            return
        }
        try {
            val syncReq = FavoritesRequest.SYNC.request(this)

            val call = httpClient().newCall(syncReq)
            val response = call.execute()

            if (!response.isSuccessful) {
                throw RuntimeException("Http error " + response.code + "  " + response.message)
            }
            // Same order as the listing path: the body is read, then the header is parsed, then
            // favorites are replaced.
            favoritesManager.replaceFavorites(response.body?.string(), parseReferenceTimeMillis(response))

            statusReceiver?.send(0, null)
        } catch (e: Exception) {
            // Network, parsing and runtime errors are ignored
            if (!(e is IOException || e is JSONException || e is RuntimeException)) {
                throw e
            }
        }

    }

    /**
     * An absent header becomes a RuntimeException, which the catch blocks in listFavorites and
     * syncFavorites absorb.
     */
    private fun readReferenceDateHeader(response: Response): String {
        val data = response.header("Gc-Reference-Date")
        return data ?: throw RuntimeException("Http no header returned from Gc-Reference-Date")
    }

    /**
     * @throws RuntimeException
     */
    private fun parseReferenceTimeMillis(response: Response): Long {
        // The header value is treated as seconds, so "120" gives 120000 ms. Non-numeric text
        // throws NumberFormatException, which is also a RuntimeException.
        return readReferenceDateHeader(response).toLong() * 1000
    }

    override fun onHandleWork(intent: Intent) {

        statusReceiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER")

        var syncNeeded = false
        val sendToFriends = intent.getBooleanExtra("extra_send_share_favorites", false)

        val manager = FavoritesManager.getInstance(this)

        // Account info is refreshed only when the upid is unset. Being offline or a failed refresh
        // ends the job before any request.
        if (manager.isUpidUnset) {
            if (!manager.isConnected2()) {
                manager.endBatch()
                return
            }
            if (!refreshAccountInfo()) {
                manager.endBatch()
                return
            }
        }
        // The force-sync extra makes callers push a SYNC even when there are no local unsynced
        // changes.
        syncNeeded = FavoritesManager.getInstance(this).hasUnsyncedChanges() || intent.getBooleanExtra("extra_force_sync", false)

        // Exactly one of the two requests runs per job.
        if (syncNeeded) {
            syncFavorites()
        } else if (!syncNeeded) {
            listFavorites()
        }
        manager.endBatch()
    }

    companion object {

        private val TAG = FavoritesSyncService::class.java.simpleName
        /**
         * JobIntentService expects the same job id every time work is enqueued for the same
         * service class.
         */
        private const val jobId = 100104

        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, FavoritesSyncService::class.java, jobId, intent)
        }
    }

}
