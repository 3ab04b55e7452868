/*
 * Provider used when there is no login: token and userId are always null, so isConnected is false,
 * accountPreference returns null and a tap on the account view calls a login that does nothing.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.modules.login.AccountView

class NoneAuthenticationProvider : AuthenticationProviderInterface() {

    override fun createAccountView(activity: FragmentActivity): AccountView {
        // Built from the application context rather than the activity.
        return EmptyAccountView(activity.applicationContext)
    }

    override fun getType(): String {
        return "none"
    }

    override fun token(context: Context): String? {
        return null
    }

    override fun userId(context: Context): String? {
        return null
    }

    override fun login(fragmentActivity: FragmentActivity) {}

    override fun logout(context: Context) {}

    override fun preferenceTitle(context: Context): String {
        return ""
    }

    override fun preferenceIcon(context: Context): Drawable {
        // Color 0 is fully transparent, so no icon shows.
        return ColorDrawable(0)
    }

    override fun userJsonFormat(context: Context): String? {
        return null
    }

    override fun userName(context: Context): String {
        return ""
    }

}
