/*
 * Refreshes the signed-in user's account data by posting auth fields to the account endpoint. It
 * saves the returned profile id and favorites-sharing choice through FavoritesManager.
 * refreshAccountInfo builds the request through buildRequest and buildFormBody, runs it
 * synchronously, and reports the outcome as a Boolean instead of throwing.
 */
package com.allevan.android.goevent.goframework

import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.ApiUrls
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

abstract class GOAccountService
    : GCSyncService() {

    private fun buildFormBody(): FormBody {
        val favoritesManager = FavoritesManager.getInstance(this)
        val preferences = EncryptedSharedPreferences("goevent", this)

        val gcUserIdKey = PreferenceKeys.gcUserIdKey()
        // Falls back to an empty string when no id is stored, so the gc_user_id field is still
        // sent.
        val gcUserId = preferences.getString(gcUserIdKey, "")
        val userId = favoritesManager.getUserId()

        return FormBody.Builder()
            .add("auth_type", favoritesManager.getProviderType())
            .add("auth_token", FavoritesManager.getInstance(this).getUserJson())
            .add("gc_user_id", gcUserId!!)
            .apply {
                // auth_user_id is added only when FavoritesManager knows a user id.
                if (userId != null) {
                    add("auth_user_id", userId)
                }
            }
            .build()
    }

    private fun buildRequest() = Request.Builder()
        .url(ApiUrls.endpoints.accountUrl())
        .post(buildFormBody())
        .build()

    protected fun refreshAccountInfo(): Boolean {
        val favoritesManager = FavoritesManager.getInstance(this)
        // Without stored user JSON there is no token to send, so no request is made.
        if (favoritesManager.getUserJson().isNullOrEmpty()) {
            return false
        }

        try {
            val client = httpClient

            // execute blocks the calling thread until the response arrives.
            val response = client.newCall(buildRequest()).execute()

            if (!response.isSuccessful) {
                // A 401 logs the user out only when Facebook auth is in use; every non-success
                // response then fails.
                if (response.code == 401 && favoritesManager.isUsingFacebookAuth()) {
                    favoritesManager.logout()
                }
                // Thrown inside the try, so it lands in the catch below and the method returns
                // false.
                throw RuntimeException("Http error $response.code() $response.message()")
            }

            val bodyStr = response.body?.string()

            val responseObject = JSONObject(bodyStr)
            val userUserProfileId = responseObject.getInt("upid")
            val shareFavorites = responseObject.getString("share_favorites")
            // A share_favorites value of "null" or "1" turns syncing on, and any other value, such
            // as "0", turns it off.
            favoritesManager.setSyncPreference(shareFavorites == "null" || shareFavorites == "1")
            favoritesManager.setUpid(userUserProfileId)
            return true
        } catch (e: Exception) {
            return false
        }

    }

    companion object {

        private val logTag = GOAccountService::class.java.simpleName
    }
}
