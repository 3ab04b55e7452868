/*
 * Overwrites the named cookie for the given url with a value of two single quotes, ignoring the
 * cookie's current value.
 */
package com.allevan.android.goevent.derivation.weezevent

import android.webkit.CookieManager

internal class CookieClearer(private val url: String) : (String, String?) -> Unit {
    override fun invoke(cookieName: String, value: String?) {
        CookieManager.getInstance().setCookie(url, "$cookieName='';")
    }
}
