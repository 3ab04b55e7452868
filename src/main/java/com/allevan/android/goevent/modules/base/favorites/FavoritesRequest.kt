/*
 * Enum whose three constants each build an OkHttp POST request for one favorites endpoint.
 * request(context) is the only public entry: it builds the form body for the constant, formats the
 * endpoint URL with the FavoritesManager upid, and joins the two in computeRequest. Every value is
 * read from the FavoritesManager instance at call time, so a request reflects the manager's state
 * at the moment it is built. Every body carries auth_token. LIST and SYNC also add auth_type from
 * the manager, and add auth_user_id only when it is non-null.
 */
package com.allevan.android.goevent.modules.base.favorites

import android.content.Context
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.util.ApiUrls
import okhttp3.FormBody
import okhttp3.Request
import java.util.Locale

enum class FavoritesRequest {

    SYNC, LIST, FRIENDS_FAVORITE;

    /**
     * Every variant is sent as a POST with a form body; none uses GET.
     */
    private fun computeRequest(formBody: FormBody, url: String): Request {
        return Request.Builder()
                .url(url)
                .post(formBody)
                .build()
    }

    private fun formBody(context: Context): FormBody {
        // The when over this is exhaustive, so a new constant will not compile until it has a body
        // builder here and a URL in url().
        return when (this) {
            FavoritesRequest.SYNC -> syncFormBody(context)
            FavoritesRequest.LIST -> listFormBody(context)
            FavoritesRequest.FRIENDS_FAVORITE -> friendsFavoriteFormBody(context)
        }
    }

    /**
     * Unlike LIST and SYNC, auth_type is a fixed literal here and no auth_user_id is sent.
     */
    private fun friendsFavoriteFormBody(context: Context): FormBody {
        val body = FormBody.Builder()
        val userJson = FavoritesManager.getInstance(context).userJson
        body.add("auth_token", userJson)
        body.add("auth_type", "facebook-mobile")
        return body.build()
    }

    private fun listFormBody(context: Context): FormBody {
        val body = FormBody.Builder()
        val userJson = FavoritesManager.getInstance(context).userJson
        body.add("auth_token", userJson)
        val providerType = FavoritesManager.getInstance(context).providerType
        body.add("auth_type", providerType)
        val userId = FavoritesManager.getInstance(context).userId
        if (userId != null) {
            body.add("auth_user_id", userId)
        }
        return body.build()
    }

    private fun syncFormBody(context: Context): FormBody {

        val favoritesManager = FavoritesManager.getInstance(context)

        val body = FormBody.Builder()

        val userJson = favoritesManager.userJson
        body.add("auth_token", userJson)

        // The boolean preference goes over the wire as "1" or "0".
        val shareFavorites = favoritesManager.syncPreference
        body.add(SYNC_POST_PARAM_SHARE_FAVORITES,
                (if (shareFavorites) "1" else "0").toString())

        val userId = favoritesManager.userId
        if (userId != null) {
            body.add("auth_user_id", userId)
        }

        // With no pending changes the data field still goes out, as an empty JSON array.
        val changesJson = favoritesManager.pendingChangesJson ?: "[]"
        body.add(SYNC_POST_PARAM_DATA, changesJson)

        val providerType = favoritesManager.providerType
        body.add("auth_type", providerType)

        // The callback field is always the constant "1" for sync requests.
        body.add(SYNC_POST_PARAM_CALLBACK, "1")

        return body.build()

    }

    private fun url(context: Context): String {
        val favoritesManager = FavoritesManager.getInstance(context)
        return when (this) {
            // Locale.US keeps the formatted upid in the same digits whatever the device locale is.
            FavoritesRequest.SYNC -> String.format(Locale.US, ApiUrls.syncUrl(), favoritesManager.upid)
            FavoritesRequest.LIST -> String.format(Locale.US, ApiUrls.listUrl(), favoritesManager.upid)
            FavoritesRequest.FRIENDS_FAVORITE -> String.format(Locale.US, ApiUrls.friendsFavoriteUrl(), favoritesManager.upid)
        }
    }

    /**
     * The form body is built before the URL, and each helper fetches FavoritesManager on its own.
     */
    fun request(context: Context): Request {
        return computeRequest(formBody(context), url(context))
    }

    companion object {
        private const val SYNC_POST_PARAM_CALLBACK = "callback"
        private const val SYNC_POST_PARAM_DATA = "data"
        private const val SYNC_POST_PARAM_SHARE_FAVORITES = "share_favorites"
    }
}
