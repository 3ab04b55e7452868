package com.allevan.android.goevent.derivation.weezevent

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.webkit.CookieManager
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.allevan.android.goevent.goframework.web.WebContentFragment
import fm.golive.copenhellf6afdf3d.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * The Weezevent cashless wallet of the user: the login page (a web view whose cookies carry the session id), the session
 * and access token kept in the preferences, the wallet balance fetched from Weezevent and pushed to the [BalanceListener]s
 * (the right drawer), and the app's user id sent once to Weezevent. Weezevent's server is the setting `weezevent_base_url`.
 */
class WeezeventManager private constructor(private val context: Context) {

    /**
     * The instance keeps the application context, not the one passed in, so an activity given here
     * is never retained by the singleton.
     */
    companion object : SingletonHolder<WeezeventManager, Context>({ WeezeventManager(it.applicationContext) }) {
        const val TAG = "WeezeventManager"
        private const val SESSION_COOKIE = "PHPSESSID"

        val instances get() = this

        operator fun get(context: Context): WeezeventManager = from(context)

        @JvmStatic
        fun getInstance(context: Context): WeezeventManager = from(context)
    }

    /**
     * May be null, so every read and write below goes through ?. and is skipped when it is absent.
     */
    val preferences: SharedPreferences? = EncryptedSharedPreferences("goevent", context)
    val listeners = mutableListOf<BalanceListener>()

    private val httpClient = OkHttpClient()
    /**
     * A SupervisorJob means one failed request does not cancel the scope or the other requests.
     * Results come back on the main thread, and network calls switch to IO.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * False until a balance fetch has succeeded. A session refresh passes it to SessionCallback.
     */
    private var balancesLoaded = false

    /** The session id of the Weezevent web login, kept in the preferences */
    var sessionIdFor: String?
        get() = preferences?.getString(PreferenceKeys.weezeventSessionIdKey(), null)
        set(value) {
            preferences?.edit()?.putString(PreferenceKeys.weezeventSessionIdKey(), value)?.apply()
        }

    private val accessToken: String?
        get() = preferences?.getString(PreferenceKeys.weezeventAccessTokenKey(), null)

    fun hasValue(value: String?): Boolean = !value.isNullOrEmpty()

    fun setAccessTokenFor(token: String) {
        preferences?.edit()?.putString(PreferenceKeys.weezeventAccessTokenKey(), token)?.apply()
    }

    /** Root of Weezevent's server, or null when the setting is blank */
    fun getWeezeventUrl(): String? =
        context.getString(R.string.weezevent_base_url).takeIf { it.isNotBlank() }?.let { if (it.endsWith("/")) it else "$it/" }

    fun addListener(listener: BalanceListener) {
        // Adding the same listener twice keeps a single entry, so it is notified once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /** The Weezevent login page in a web view */
    fun buildLoginIntent(): Intent {
        val args = Bundle()
        // The base always ends with "/", so "login" is appended as a path segment.
        args.putString(WebContentFragment.ARGS_URL, getWeezeventUrl() + "login")
        args.putBoolean(WebContentFragment.ARGS_FIRST_LOAD_IN_WEBVIEW, true)
        return DeepLinkRouter.createFragmentIntentWithArgs(context, WebContentFragment::class.java, args)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /** Reads the session cookie the login page left, refreshes the session and then the balance */
    fun onSessionChanged() {
        val url = getWeezeventUrl() ?: return
        val sync = CookieSyncListener(SESSION_COOKIE, this)
        // A header such as "a=1; PHPSESSID=x=y" gives ("a","1") and ("PHPSESSID","x=y"), because
        // the split happens at the first '=' only. A cookie without '=' gives a null value.
        CookieManager.getInstance().getCookie(url)?.split(";")?.forEach { cookie ->
            val parts = cookie.trim().split("=", limit = 2)
            sync(parts[0], parts.getOrNull(1))
        }
        refreshSession(SessionCallback(balancesLoaded, this))
    }

    private fun refreshSession(listener: SessionListener?) {
        val url = getWeezeventUrl() ?: return
        val sessionId = sessionIdFor
        // With no stored session id, nothing is sent and the listener gets error 1.
        if (!hasValue(sessionId)) {
            listener?.onError(1)
            return
        }
        scope.launch(block = SafeLaunchAction {
            val token = withContext(Dispatchers.IO) {
                // hasValue proved sessionId non-empty above, but the compiler can't see through
                // the call, hence !!. A failed call, a non-2xx answer or bad JSON gives a null
                // token.
                runCatching { post(url + "session", FormBody.Builder().add("session_id", sessionId!!).build()) }.getOrNull()?.optString("access_token")
            }
            SwapSessionIdAction(token, listener, this@WeezeventManager)(scope)
        })
    }

    /** Fetches the wallet balance and gives it to the listeners */
    fun requestBalancesFor(notify: Boolean) {
        val url = getWeezeventUrl() ?: return
        // Without an access token, nothing is fetched and the listeners are not called.
        val token = accessToken ?: return
        scope.launch(block = SafeLaunchAction {
            val balance = withContext(Dispatchers.IO) {
                runCatching { get(url + "wallet/balance", token) }.getOrNull()?.optDouble("balance")?.toFloat()
            }
            if (balance == null) {
                // A failed balance fetch refreshes the session instead.
                RefreshSessionAction(null, SessionCallback(true, this@WeezeventManager), this@WeezeventManager)(scope)
            } else {
                // Set even when notify is false, so later session refreshes see the balance as
                // loaded.
                balancesLoaded = true
                if (notify) NotifyBalancesAction(this@WeezeventManager, balance)(scope)
            }
        })
    }

    /** Sends the app's user id to Weezevent, once: the flag is set again when it fails */
    fun sendId() {
        val url = getWeezeventUrl() ?: return
        val userId = preferences?.getString(PreferenceKeys.gcUserIdKey(), null) ?: return
        // The flag is cleared before the request goes out, and SendIdFlagStore stores the outcome.
        preferences?.edit()?.putBoolean("weezevent_should_send_id_pref", false)?.apply()
        val done = SendIdFlagStore(this)
        scope.launch(block = SafeLaunchAction {
            val sent = withContext(Dispatchers.IO) {
                // False on any exception or non-2xx answer.
                runCatching { post(url + "users", FormBody.Builder().add("user_id", userId).build()) != null }.getOrDefault(false)
            }
            done(sent)
        })
    }

    fun cancelJobs() {
        // Cancels the running requests but not the scope, so later calls still launch.
        scope.coroutineContext.cancelChildren()
    }

    private fun get(url: String, token: String): JSONObject? =
        execute(Request.Builder().url(url).header("Authorization", "Bearer $token").build())

    private fun post(url: String, body: FormBody): JSONObject? =
        execute(Request.Builder().url(url).post(body).build())

    /**
     * Blocking, so call it only off the main thread. use closes the response on every path. A body
     * that isn't JSON throws, which the callers' runCatching catches.
     */
    private fun execute(request: Request): JSONObject? = httpClient.newCall(request).execute().use { response ->
        if (response.isSuccessful) response.body?.string()?.let { JSONObject(it) } else null
    }
}
