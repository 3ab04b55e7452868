package com.allevan.android.goevent.goframework.facebook

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.ImageView
import androidx.annotation.AnyThread
import androidx.annotation.DimenRes
import androidx.annotation.MainThread
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.allevan.android.goevent.gcframework.util.ProfilePictureTransform
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.FavoritesManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.metrics.provider.MetricsProvider
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.favorites.FavoritesSyncService
import fm.golive.copenhellf6afdf3d.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.Locale

object FacebookManager {

    /** The manager itself, for the Java callers that read `FacebookManager.instance`. */
    @JvmField
    val instance: FacebookManager = this

    /**
     * Interface definition for a callback to be invoked regarding
     * the Facebook connection state.
     */
    interface ConnectionListener {
        fun onUserConnected(appContext: Context)
        fun onUserDisconnected(appContext: Context)
        fun onUserNotConnected(appContext: Context)
    }

    /**
     * Interface definition for a callback to be invoked regarding the
     * success/failure of a connection.
     * <p>
     * You may pass null to [logIn] in order to not retrieve any callback.
     */
    interface LoginCallback {
        fun onLoginSucceeded(appContext: Context)
        fun onAlreadyLoggedIn(appContext: Context)
        fun onLoginCancelled(appContext: Context)
        fun onLoginFailed(appContext: Context)
    }

    /**
     * An abstract base class for any [FacebookManager.LoginCallback]
     * whose purpose is to be passed to the [FacebookManager.logIn] method.
     */
    abstract class LoginCallbackBase : LoginCallback {

        /**
         * A temporary flag, which is `true` when the login result callback is pending,
         * and `false` otherwise.
         */
        var isPendingLogin = false

    }

    /* Fields */
    var statusReceiver: ResultReceiver? = null

    private var loginTask: LoginSyncTask? = null
    /**
     * These read permissions are requested on every login started with permissions.
     */
    private val readPermissions = listOf("public_profile", "user_friends", "email", "user_likes", "user_gender", "user_age_range")

    private val listeners = mutableSetOf<ConnectionListener>()

    private val callbackManager by lazy {
        CallbackManager.Factory.create()
    }

    /**
     * Initializes the manager.
     *
     * This method should invoked once, and before any other method.
     *
     * @param appContext The reference to the application base context.
     */
    @MainThread
    fun initialize(appContext: Context) {
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
        FacebookSdk.sdkInitialize(appContext)
    }

    /**
     * Tells whether the user is currently logged in.
     *
     * @return `true` if the user is logged in, `false` otherwise.
     */
    fun isLoggedIn() = AccessToken.getCurrentAccessToken() != null

    /**
     * Tells whether the user data is missing.
     *
     * @return `true` if the user data is missing, `false` otherwise.
     */
    fun isFacebookIdMissing(appContext: Context) = !EncryptedSharedPreferences(PreferenceKeys.getFacebookPrefId(), appContext).contains("id")

    /**
     * Tells whether the user's Facebook token is expired.
     *
     * @return `true` if the token is expired, `false` otherwise.
     */
    fun isTokenExpired() = Date().compareTo(AccessToken.getCurrentAccessToken()?.expires) > 0

    /**
     * Registers a [ConnectionListener] for the Facebook connection state.
     *
     * @param listener the listener to be added. Must not be null.
     */
    @JvmStatic
    @AnyThread
    @Synchronized
    fun addListener(appContext: Context, listener: ConnectionListener) {
        listeners.add(listener)

        // A new listener gets the current state at once, so it needs no separate isLoggedIn check.
        when (isLoggedIn()) {
            true -> listener.onUserConnected(appContext)
            false -> listener.onUserNotConnected(appContext)
        }
    }

    /**
     * Removes a [ConnectionListener] for the Facebook connection state.
     *
     * @param listener the listener to be removed.
     */
    @AnyThread
    @Synchronized
    fun removeListener(listener: ConnectionListener?) {
        listeners.remove(listener)
    }

    /**
     * Reports a failed login to [callback], then logs the user out.
     *
     * @param appContext A reference to an [Context].
     */
    @MainThread
    @Synchronized
    private fun logOutWithCallback(appContext: Context, callback: LoginCallback?) {
        // The callback hears of the failure before logOut clears the stored data and tells
        // listeners.
        callback?.onLoginFailed(appContext)
        logOut(appContext)
    }

    /**
     * Starts the login flow, triggering the Facebook login UI if needed.
     *
     * @param activity A reference to an [FragmentActivity] used to anchor
     * the Facebook login screen.
     * @param callbackBase The callback object to be notified of the login result.
     */

    @MainThread
    fun logIn(activity: FragmentActivity, callbackBase: LoginCallbackBase?) {
        logInWithPermissions(activity, true, callbackBase)
    }

    /**
     * Starts the login flow, triggering the Facebook login UI if needed and if `withPermissions`
     * is true.
     *
     * @param activity A reference to an [FragmentActivity] used to anchor
     * the Facebook login screen.
     * @param withPermissions Whether permissions should be asked.
     * @param callbackBase The callback object to be notified of the login result.
     */
    @MainThread
    fun logInWithPermissions(activity: FragmentActivity, withPermissions: Boolean, callbackBase: LoginCallbackBase?) {
        // An existing token skips the login UI and reports onAlreadyLoggedIn.
        if (AccessToken.getCurrentAccessToken() == null) {
            if (withPermissions) {
                try {
                    // The result callback must be registered before the login UI opens, so the
                    // result reaches this activity and callbackBase.
                    LoginManager.getInstance().registerCallback(callbackManager, LoginResultCallback(activity, callbackBase))
                    LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions)
                } catch (e: Exception) {
                    "Error when opening session:$e"
                    handleLoginFailure(activity, callbackBase)
                }
            }
            else {
                // With no token and no permission request, the caller gets onLoginFailed and a
                // full logout, including listener notification.
                logOutWithCallback(activity, callbackBase)
            }

        } else {
            notifyAlreadyConnected(activity, callbackBase)
        }
    }

    /**
     * Callback method from [Activity.onActivityResult].
     */
    @MainThread
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Must be forwarded from the hosting activity. Otherwise the login result never reaches
        // LoginResultCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    @MainThread
    @Synchronized
    fun logOut(appContext: Context?) {
        // A null context makes this a no-op, and listeners are not told.
        if (appContext == null) return

        val favoritesManager = FavoritesManager.getInstance(appContext)

        // Clearing these preferences removes the stored id, so isFacebookIdMissing is true again
        // and the next login reruns the background loads.
        EncryptedSharedPreferences(PreferenceKeys.getFacebookPrefId(), appContext)
                .edit().clear().apply()

        LoginManager.getInstance().logOut()
        favoritesManager.clearSyncData()

        listeners.forEach {
            it.onUserDisconnected(appContext)
        }
    }

    fun loadProfilePicture(imageView: ImageView?, @DimenRes sizeWidth: Int = R.dimen.fb_bar_size, @DimenRes sizeHeight: Int = R.dimen.fb_bar_size) {
        if (imageView != null) {
            // Locale.US keeps the digits ASCII. The width and height are pixel sizes read from the
            // given dimension resources.
            val url = String.format(Locale.US, "https://graph.facebook.com/%s/picture?width=%d&height=%d",
                EncryptedSharedPreferences(PreferenceKeys.getFacebookPrefId(), imageView.context)
                    .getString("id", ""),
                imageView.context.resources.getDimensionPixelSize(sizeWidth),
                imageView.context.resources.getDimensionPixelSize(sizeHeight))

            GoImageManager.obtain(imageView.context)
                .loadImageWithTransform(url, imageView, ProfilePictureTransform(imageView.context))
        }
    }

    @MainThread
    @Synchronized
    private fun notifyConnectSuccess(appContext: Context, callback: LoginCallback?) {
        callback?.onLoginSucceeded(appContext)
    }

    @MainThread
    @Synchronized
    private fun notifyConnectCancelled(appContext: Context, callback: LoginCallback?) {
        callback?.onLoginCancelled(appContext)
    }

    @MainThread
    @Synchronized
    private fun notifyAlreadyConnected(appContext: Context, callback: LoginCallback?) {
        callback?.onAlreadyLoggedIn(appContext)
    }

    @Synchronized
    private fun notifyUserConnected(appContext: Context) {
        listeners.forEach {
            it.onUserConnected(appContext)
        }
    }

    private fun loadMusicLikes(appContext: Context) {

        val bundle = bundleOf(
            "limit" to 1000,
            "fields" to "id,name,category")

        val response = buildGraphRequest(bundle, "/me/music").executeAndWait()

        if (response.error == null) {
            val jsonObject = response.jsonObject.toString()

            val bands = mutableListOf<String>()

            // If a malformed entry throws, the bands collected so far are still tracked below.
            try {
                val data: JSONArray = JSONObject(jsonObject).getJSONArray("data")

                var i = 0
                val l = data.length()

                if (l > 0) {
                    while (i < l) {
                        val currentObject = data.getJSONObject(i)

                        // Only entries whose category is "Musician/band" are kept, ignoring case.
                        // Each is stored as "id:name", e.g. "123:Some Band".
                        if ("Musician/band".equals(currentObject.optString("category"), true)) {
                            val name = String.format("%s:%s",currentObject.getString("id"),currentObject.getString("name"))
                            bands += name
                        }

                        i ++
                    }
                }
            } catch (e: Exception) {
            }

            GOAnalyticsManager.from(appContext).trackIndexedProperties(ArrayList(bands), 20, "user_bands_likes%d", "user_bands_number")
        }
    }

    private fun loadFriends(appContext: Context) {
        var completed = false

        val bundle = bundleOf(
            "limit" to 1000,
            "fields" to "id")

        val friends = JSONArray()

        var request: GraphRequest? = buildGraphRequest(bundle, "/me/friends")

        // Pages through /me/friends, adding each page's entries to friends. Paging ends when there
        // is no next page, on a Graph error, or on a malformed page. With 2,500 friends and full
        // pages of 1,000, three requests are made.
        while (!completed) {
            val response = request?.executeAndWait()

            if (response?.error == null) {
                try {
                    val array = response?.jsonObject?.getJSONArray("data")

                    if (array != null) {

                        var i = 0
                        val l = array.length()

                        if (l > 0) {

                            while (i < l) {
                                val currentObject = array[i]
                                friends.put(currentObject)

                                i ++
                            }
                        }
                    }

                    request = response?.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT)
                } catch (e: JSONException) {
                    // stop paging on a malformed page
                    request = null
                }
            } else {
                // stop paging on a Graph error rather than repeating the same request
                request = null
            }

            if (request == null) completed = true
        }

        try {
            val data: MutableList<String> = mutableListOf()

            var i = 0
            val l = friends.length()

            if (l > 0) {
                while (i < l) {
                    val currentObject = friends.getJSONObject(i)
                    data += currentObject.getString("id")

                    i ++
                }
            }

            GOAnalyticsManager.from(appContext).trackIndexedProperties(ArrayList(data), 10, "user_friends_list%d", "user_friends_number")
        } catch (ex: JSONException) {
        }
    }

    private fun loadProfile(appContext: Context) {
        val bundle = bundleOf(
            "fields" to "id,name,email,gender,age_range",
            "access_token" to AccessToken.getCurrentAccessToken()?.token)

        val response = buildGraphRequest(bundle, "me").executeAndWait()

        if (response.error == null) {
            val jsonResponse = response.jsonObject

            val analyticsBundle = Bundle()

            try {
                val sharedPrefs = EncryptedSharedPreferences(PreferenceKeys.getFacebookPrefId(), appContext)
                try {
                    // Without an id, getString throws and identify is never called. With one, the
                    // analytics identity is "fb_" followed by the id.
                    val id = jsonResponse?.getString("id")
                    analyticsBundle.putString("user_facebook_id", id)
                    GOAnalyticsManager.from(appContext).identify(String.format(Locale.US, "fb_%s", id))
                } catch (ignored: JSONException) {
                }
                try {
                    // getJSONObject throws when age_range is absent, and the catch below then
                    // skips the age range entirely.
                    val range: JSONObject? = jsonResponse?. getJSONObject ("age_range")
                    // A missing bound becomes an empty string before stringify. The stored value
                    // is "<min>-<max>" after stringify on each part.
                    val min = if (range != null && range.has("min")) range.optInt("min").toString() else ""
                    val max = if (range != null && range.has("max")) range.optInt("max").toString() else ""
                    val ageRange = String.format(Locale.US, "%s-%s", GOAnalyticsManager.stringify(min), GOAnalyticsManager.stringify(max))

                    sharedPrefs.putString("user_age_range", ageRange)
                    analyticsBundle.putString("user_age_range", ageRange)
                } catch (ignored: JSONException) {
                    // no age range in the response
                }

                try {
                    // optString gives an empty string when gender is absent, so an empty gender is
                    // stored rather than skipped.
                    val gender = jsonResponse?.optString ("gender")
                    sharedPrefs.putString("user_gender", gender)
                    analyticsBundle.putString("user_gender", gender)

                } catch (ignored: JSONException) {
                }

                try {
                    // Email and name share one try, so a missing email also leaves the name unset.
                    val email = jsonResponse?.getString("email")
                    analyticsBundle.putString("user_email", email)
                    val name = jsonResponse?.getString("name")
                    analyticsBundle.putString("user_name", name)
                } catch (ignored: JSONException) {
                }
            }
            catch (ignored: JSONException) {
            }

            // Whatever properties were collected are sent, even if some lookups failed.
            GOAnalyticsManager.from(appContext)
                .setUserPropertiesForProvider(analyticsBundle, MetricsProvider.ProviderType.SEGMENT)
        }
    }

    /**
     * Every request is a GET against Graph API v8.0 using the current token.
     */
    private fun buildGraphRequest(bundle: Bundle?, method: String?): GraphRequest  {
        return GraphRequest(
            AccessToken.getCurrentAccessToken(),
            method,
            bundle,
            HttpMethod.GET,
            null,
            "v8.0")
    }

    private fun handleLoginFailure(appContext: Context, callback: LoginCallback?) {
        callback?.onLoginFailed(appContext)
        logOut(appContext)
    }


    /**
     * Runs the three blocking Graph loads off the main thread, since executeAndWait blocks. It
     * returns the context unchanged.
     */
    private class LoginSyncTask : AsyncTask<Context, Void, Context>() {

        override fun doInBackground(vararg params: Context?): Context? {
            val appContext = params.getOrNull(0)

            appContext?.let { context ->
                if (FacebookManager.isLoggedIn()) {
                    loadProfile(context)
                    loadMusicLikes(context)
                    loadFriends(context)
                }
            }

            return appContext
        }

    }


    private class LoginResultCallback(private val appContext: Context, private val listener: FacebookManager.LoginCallbackBase?) : FacebookCallback<LoginResult> {

        override fun onSuccess(loginResult: LoginResult) {
            listener?.let { fbListener ->
                if (fbListener.isPendingLogin) {
                    fbListener.isPendingLogin = false
                    notifyConnectCancelled(appContext, listener)
                } else { //everything is normal, this is the place we handle the login event.

                    GOAnalyticsManager.from(appContext).trackMetricsWhenResumed(
                        appContext,
                        MetricsEvent.AuthenticationMetrics.createLoginEvent(MetricsEvent.AuthenticationMetrics.AuthenticatorType.FACEBOOK.authenticatorName))

                    // The callback hears of success before the background task starts and before
                    // listeners are told, so it cannot rely on profile data being stored yet.
                    notifyConnectSuccess(appContext, fbListener)

                    // The background loads run only while no id is stored. The id is written
                    // before the task starts, so later logins skip the profile, likes and friends
                    // loads until logOut clears the preferences.
                    if (isFacebookIdMissing(appContext)) {
                        val sharedPrefs = EncryptedSharedPreferences(PreferenceKeys.getFacebookPrefId(), appContext)
                        sharedPrefs.putString("id", AccessToken.getCurrentAccessToken()?.userId)

                        // Only the most recent task is kept in loginTask.
                        loginTask = LoginSyncTask()
                        loginTask?.execute(appContext)
                    }

                    // Favorites sync starts only when the "feature_fav_sync" flag is on.
                    // statusReceiver is attached only if it was set before this login completed.
                    if (ConfigManager.getInstance(appContext).getBoolean("feature_fav_sync")) {
                        // start favorites sync
                        val intent = Intent(appContext, FavoritesSyncService::class.java)
                        statusReceiver?.let {
                            intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", it)
                        }

                        FavoritesSyncService.enqueueWork(appContext, intent)
                    }

                    // Listeners are told last, after analytics, the callback, the id write and the
                    // sync start.
                    notifyUserConnected(appContext)
                }
            }
        }

        override fun onCancel() {
            listener?.let { callback ->
                if (callback.isPendingLogin) {
                    callback.isPendingLogin = false
                }

                // A cancel still counts as success when a token exists.
                when (isLoggedIn()) {
                    true -> notifyConnectSuccess(appContext, listener)
                    false -> notifyConnectCancelled(appContext, listener)
                }
            }
        }

        override fun onError(error: FacebookException) {
            listener?.let { callback ->
                when (isLoggedIn()) {
                    true -> notifyConnectSuccess(appContext, listener)
                    false -> handleLoginFailure(appContext, callback)
                }
            }
        }
    }
}
