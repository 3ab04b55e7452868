/*
 * Facebook login provider: the connection state and token come from the SDK's current access
 * token, login opens FacebookConnectFragment, and logout goes through FacebookManager. Connect and
 * disconnect events reach the provider through FacebookManager callbacks, once
 * registerFacebookUserListener has run, and through the access token tracker. On connect it
 * requests the user's Graph me data with cache, and onSuccess then tells every login listener that
 * the service connected. Disconnects notify the listeners directly and log a logout metric.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.FacebookException
import com.facebook.internal.Utility
import com.allevan.android.goevent.goframework.facebook.FacebookAccountView
import com.allevan.android.goevent.goframework.facebook.FacebookManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.FacebookConnectFragment
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.OnboardingStepFragment
import com.allevan.android.goevent.modules.login.AccountView
import org.json.JSONObject
import java.util.Locale

class FacebookAuthenticationProvider :
    AuthenticationProviderInterface(),
    Utility.GraphMeRequestWithCacheCallback,
    FacebookManager.ConnectionListener {

    /**
     * Fires when the SDK's current token changes; only a non-null new token triggers a Graph me
     * request, whose success notifies listeners.
     */
    val accessTokenTracker: AccessTokenTracker = object : AccessTokenTracker() {
        override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?) {
            if (currentAccessToken != null) {
                Utility.getGraphMeRequestWithCacheAsync(currentAccessToken.token, this@FacebookAuthenticationProvider)
            }
        }
    }

    override fun createAccountView(activity: FragmentActivity): AccountView {
        // The new view starts in the state that matches the current token.
        val accountView = FacebookAccountView(activity)
        val isConnected = isConnected(activity)
        if (isConnected) {
            accountView.setState(AccountView.ConnectionState.LOGGED_IN)
        } else if (!isConnected) {
            accountView.setState(AccountView.ConnectionState.LOGGED_OUT)
        }
        return accountView
    }

    override fun getType(): String {
        return Companion.getType()
    }

    @SuppressLint("CommitTransaction")
    override fun login(fragmentActivity: FragmentActivity) {
        val fragment: OnboardingStepFragment = FacebookConnectFragment()
        val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
        fragment.show(transaction, FacebookConnectFragment.getTag())
    }

    override fun logout(context: Context) {
        FacebookManager.logOut(context)
    }

    /**
     * A failed Graph me request leaves listeners unnotified.
     */
    override fun onFailure(error: FacebookException?) {}
    /**
     * userInfo is not read; any success counts as connected.
     */
    override fun onSuccess(userInfo: JSONObject?) {
        for (listener in loginListenerList) {
            listener.onServiceConnected()
        }
    }

    override fun onUserConnected(context: Context) {
        // With no current token or token string, no request is made and no listener is notified.
        val accessToken: AccessToken? = AccessToken.getCurrentAccessToken()
        accessToken?.token?.let {
            Utility.getGraphMeRequestWithCacheAsync(it, this)
        }
    }

    override fun onUserDisconnected(context: Context) {
        // Listeners hear of the disconnect before the logout event is tracked with type
        // facebook-mobile.
        onUserNotConnected(context)
        val manager: GOAnalyticsManager = GOAnalyticsManager.from(context)
        manager.trackMetrics(MetricsEvent.AuthenticationMetrics.createLogoutEvent(getType()))
    }

    override fun onUserNotConnected(context: Context) {
        for (listener in loginListenerList) {
            listener.onServiceDisconnected()
        }
    }

    override fun preferenceIcon(context: Context): Drawable? {
        return GoImageManager.obtain(context).getCachedDrawable("design_icon_facebook")
    }

    override fun preferenceTitle(context: Context): String {
        val textManager = TextManager.getInstance(context)
        // logout format text, filled with the provider's display name
        return String.format(
            Locale.US,
            textManager.getText(104902),
            textManager.getText(132)
        )
    }

    fun registerFacebookUserListener(context: Context) {
        // Subscribes to FacebookManager connection callbacks; pair it with
        // unregisterFacebookUserListener.
        FacebookManager.addListener(context, this)
    }

    override fun token(context: Context): String? {
        // Null when no Facebook user is logged in, which makes isConnected false.
        return AccessToken.getCurrentAccessToken()?.token
    }

    fun unregisterFacebookUserListener(context: Context) {
        FacebookManager.removeListener(this)
    }

    override fun userId(context: Context): String? {
        return AccessToken.getCurrentAccessToken()?.userId
    }

    override fun userJsonFormat(context: Context): String? {
        // The JSON is built by string concatenation and then Base64-encoded; a null user id or
        // token is written as the text null.
        return computeUserBase64JSON("{\"user_id\":\"" + AccessToken.getCurrentAccessToken()?.userId + "\",\"access_token\":\"" + token(context) + "\",\"app_id\":\"YOUR_FACEBOOK_APP_ID\"}")
    }

    override fun userName(context: Context): String {
        // Always empty for this provider.
        return ""
    }
    companion object {
        fun getType(): String {
            // Also used by the instance getType and by the logout metric.
            return "facebook-mobile"
        }
    }

}
