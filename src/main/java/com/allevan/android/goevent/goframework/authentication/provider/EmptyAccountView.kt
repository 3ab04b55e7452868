/*
 * Account view whose text and state updates do nothing; NoneAuthenticationProvider returns it as a
 * view with no login behavior.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context
import android.text.Spanned
import com.allevan.android.goevent.modules.login.AccountView

class EmptyAccountView(context: Context) : AccountView(context) {
    override fun updateFavoriteText(text: Spanned) {

    }

    override fun setState(state: AccountView.ConnectionState) {

    }

}
