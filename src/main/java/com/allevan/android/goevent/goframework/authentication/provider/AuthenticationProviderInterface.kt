/*
 * Base class for login providers. Subclasses supply the token, login and logout, user data and the
 * account widget, and this class wires the widget and a settings preference to those hooks. A
 * provider counts as connected whenever its token is non-empty. Views and settings screens
 * registered here share one listener list, which subclasses can use to report connection changes.
 * User JSON is cached in encrypted preferences alongside the token that produced it.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences
import com.allevan.android.goevent.modules.login.AccountView
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

abstract class AuthenticationProviderInterface {

    private var mAccountView: AccountView? = null
    protected var loginListenerList = mutableListOf<OnLogin>()

    protected abstract fun createAccountView(activity: FragmentActivity): AccountView
    /**
     * Each call removes the previously created view from the listener list before adding the new
     * one, so only the latest view stays registered. Clicking the view starts login only while
     * disconnected.
     */
    fun accountView(activity: FragmentActivity): AccountView {
        mAccountView?.let { loginListenerList.remove(it) }
        val accountView = createAccountView(activity)
        mAccountView = accountView
        loginListenerList.add(accountView)
        accountView.setOnClickListener {
            if (!isConnected(activity)) {
                login(activity)
            }
        }
        return accountView
    }

    /**
     * Returns null when disconnected and leaves the preference untouched. Otherwise it sets the
     * icon and title and a click handler that asks for confirmation before logging out. The
     * listener is added in both cases, and repeated calls add it again.
     */
    fun accountPreference(pref: Preference, settingsFragment: OnLogin): Preference? {
        this.loginListenerList.add(settingsFragment)
        val context = pref.context
        if (isConnected(context)) {
            pref.icon = preferenceIcon(context)
            pref.title = preferenceTitle(context)
            pref.setOnPreferenceClickListener {
                val builder = AlertDialog.Builder(context)
                val textManager = TextManager.getInstance(context)
                builder.setTitle(textManager.getText(800030))
                builder.setMessage(textManager.getText(800031))
                builder.setPositiveButton(textManager.getText(800032)) { _, _ ->
                    pref.isVisible = false
                    logout(context)
                }
                builder.setNegativeButton(textManager.getText(800033), null)
                builder.show()
                true
            }
            return pref
        } else {
            return null
        }
    }

    fun isConnected(context: Context): Boolean {
        // A null token and an empty token both count as disconnected.
        return !token(context).isNullOrEmpty()
    }

    protected fun prefs(context: Context): EncryptedSharedPreferences {
        // A new wrapper is built on each call, always over the same "goevent" store.
        return EncryptedSharedPreferences("goevent", context)
    }

    abstract fun getType(): String

    abstract fun token(context: Context): String?

    abstract fun userId(context: Context): String?

    abstract fun login(fragmentActivity: FragmentActivity)

    abstract fun logout(context: Context)

    abstract fun preferenceTitle(context: Context): String

    abstract fun preferenceIcon(context: Context): Drawable?

    fun removeServiceLoginListener(
        listener: OnLogin
    ) {
        this.loginListenerList.remove(listener)
    }

    fun userJson(context: Context): String? {
        var userJsonFormatCached: String? = prefs(context).getString(PREFS_KEY_JSON, null)
        // Regenerates when nothing is cached or the stored token differs from the current one, for
        // example after logging in again with a new token. The stored and current tokens are
        // compared including null, so two nulls count as a match.
        if (userJsonFormatCached == null || prefs(context).getString(PREFS_KEY_JSON_TOKEN, null) != token(context)) {
            userJsonFormatCached = userJsonFormat(context)
            prefs(context).putString(PREFS_KEY_JSON, userJsonFormatCached)
            prefs(context).putString(PREFS_KEY_JSON_TOKEN, token(context))
        }
        return userJsonFormatCached
    }

    protected abstract fun userJsonFormat(context: Context): String?

    abstract fun userName(context: Context): String

    /**
     * Encodes the string as UTF-8 bytes and then as Base64 with the DEFAULT flag, which inserts
     * line breaks into longer output.
     */
    protected fun computeUserBase64JSON(formattedUserJson: String): String? {
        var userBase64Json: String? = null
        try {
            val charset = Charset.forName("UTF-8")
            val data: ByteArray = formattedUserJson.toByteArray(charset)
            userBase64Json = Base64.encodeToString(data, Base64.DEFAULT)
        } catch (ignore: UnsupportedEncodingException) {
        }
        return userBase64Json
    }

    /**
     * Callbacks through which registered views and screens learn that the provider connected or
     * disconnected.
     */
    interface OnLogin {
        fun onServiceConnected()
        fun onServiceDisconnected()
    }

    companion object {
        private const val PREFS_KEY_JSON = "user_json"
        private const val PREFS_KEY_JSON_TOKEN = "user_json_token"
        /**
         * Static name for the base class, separate from the instance getType that each subclass
         * must implement.
         */
        fun getType(): String {
            return "abstract-provider"
        }
    }

}
