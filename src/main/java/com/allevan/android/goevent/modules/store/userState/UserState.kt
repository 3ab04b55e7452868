/*
 * Uploads a prepared JSON state document with a PUT to users/<id>/state under the API base URL,
 * taking the user id from encrypted preferences. OkHttp runs the call asynchronously, and only a
 * successful HTTP status posts onSuccess to the main looper.
 */
package com.allevan.android.goevent.modules.store.userState

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.ApiUrls
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Sends the user-state document (the dirty syncable sub-states) of this user to the server,
 * and calls [onSuccess] on the main thread once the server took it.
 */
fun callUserState(context: Context, rootStateJson: String, onSuccess: () -> Unit) {
    // With no stored user id, the empty string is used, which gives the path users//state.
    val userId = EncryptedSharedPreferences("goevent", context).getString(PreferenceKeys.gcUserIdKey(), "") ?: ""
    val request = Request.Builder()
        .url(ApiUrls.getBaseUrl() + "users/" + userId + "/state")
        .put(rootStateJson.toRequestBody("application/json; charset=utf-8".toMediaType()))
        .build()
    OkHttpClient().newCall(request).enqueue(object : Callback {
        // Network failures, like non-successful responses, are dropped silently, so onSuccess
        // never runs for them.
        override fun onFailure(call: Call, e: IOException) {}

        override fun onResponse(call: Call, response: Response) {
            response.use {
                if (it.isSuccessful) Handler(Looper.getMainLooper()).post(onSuccess)
            }
        }
    })
}
