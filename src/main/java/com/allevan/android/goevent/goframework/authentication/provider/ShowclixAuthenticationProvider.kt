/*
 * Connects a Showclix account to the app's authentication framework. Login opens the email
 * onboarding screen with a magic-link origin argument. The stored account record is parsed from
 * JSON with Gson to supply the token, id and display name. After a successful login,
 * onServiceLoginSuccess records metrics, notifies loginListenerList and schedules a ticket
 * refresh. logout blanks both stored keys, withdraws the Showclix token, notifies listeners and
 * logs a metric.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GoImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricsEvent
import com.allevan.android.goevent.goframework.showclix.ShowclixAccountView
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import com.allevan.android.goevent.goframework.ticketing.TicketProviders
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.base.onboarding.step.fragment.EmailOnboardingFragment
import com.allevan.android.goevent.modules.login.AccountView
import java.util.Locale

class ShowclixAuthenticationProvider : AuthenticationProviderInterface() {

    /**
     * Reads the stored account record. After logout the key holds "", which Gson parses to null,
     * so the accessors below then return a null token and id and the name "User".
     */
    private fun userData(context: Context): ShowclixAuthenticationResult.Data? {
        val gson = Gson()
        return prefs(context)
            .getString(
                PreferenceKeys.showclixAccountInfoKey(),
                ""
            )
            .let { gson.fromJson(it, ShowclixAuthenticationResult.Data::class.java) }
    }

    override fun createAccountView(activity: FragmentActivity): AccountView {
        val accountView = ShowclixAccountView(activity)
        val isConnected = isConnected(activity)

        // The two branches cover both boolean values, so the view always gets an explicit state.
        when {
            isConnected -> accountView.setState(AccountView.ConnectionState.LOGGED_IN)
            !isConnected -> accountView.setState(AccountView.ConnectionState.LOGGED_OUT)
        }

        return accountView
    }

    /**
     * Delegates to the companion so the type string is also available without an instance.
     */
    override fun getType(): String = Companion.getType()

    @SuppressLint("CommitTransaction")
    override fun login(fragmentActivity: FragmentActivity) {
        val args = Bundle()
        // Passes RightMenu as the magic-link origin to the onboarding fragment under
        // MAGIC_LINK_ORIGIN.
        args.putString(MAGIC_LINK_ORIGIN, ShowClixMagicLinkEndpoint.MagicLinkOrigin.RightMenu.name)
        fragmentActivity.startActivity(
            DeepLinkRouter.createFragmentIntentWithArgs(
                fragmentActivity,
                EmailOnboardingFragment::class.java,
                args
            )
        )
    }

    override fun logout(context: Context) {
        with(prefs(context)) {
            // Writing "" rather than removing the keys makes getString return "", which userData
            // turns into null.
            putString(PreferenceKeys.showclixKey(), "")
            putString(PreferenceKeys.showclixAccountInfoKey(), "")
        }
        AuthenticationTokenBag.withdrawToken(
            AuthenticationTokenBag.TokenProviderKey.Showclix,
            prefs(context)
        )
        // Listeners run only after the stored data is cleared, so any that query token or userId
        // see logged-out values.
        loginListenerList.forEach { it.onServiceDisconnected() }
        GOAnalyticsManager.from(context).trackMetrics(
            MetricsEvent.AuthenticationMetrics.createLogoutEvent(
                platform = getType()
            )
        )
    }

    fun onServiceLoginSuccess(context: Context) {
        GOAnalyticsManager.from(context)
            .trackMetricsWhenResumed(
                context,
                MetricsEvent.AuthenticationMetrics.createLoginEvent(
                    platform = getType()
                )
            )
        loginListenerList.forEach { it.onServiceConnected() }
        TicketProviders.scheduleRefresh(context)
    }

    fun onServiceLoginFailure() {}

    override fun preferenceIcon(context: Context): Drawable? =
        GoImageManager.obtain(context).getCachedDrawable("icon_showclix_colored")

    override fun preferenceTitle(context: Context): String {
        val textManager = TextManager.getInstance(context)
        // The second text is inserted as the argument of the first, which serves as the pattern;
        // Locale.US keeps the formatting the same on every device locale.
        return String.format(
            Locale.US, textManager.getText(104902),
            textManager.getText(800001)
        )
    }

    override fun token(context: Context): String? =
        userData(context)?.attributes?.validationToken

    override fun userId(context: Context): String? =
        userData(context)?.id

    override fun userJsonFormat(context: Context): String? = token(context)

    override fun userName(context: Context): String =
        userData(context)?.attributes?.email?.split("@")?.get(0) ?: "User"

    companion object {
        /**
         * Bundle key under which login passes the magic-link origin.
         */
        const val MAGIC_LINK_ORIGIN = "magic_link_origin"
        fun getType(): String = "showclix"
    }
}
