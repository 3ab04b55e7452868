/*
 * Copies a cookie's value into the manager's sessionIdFor. This happens only when the name matches
 * targetName ignoring case, the value is non-null and manager.hasValue accepts it.
 */
package com.allevan.android.goevent.derivation.weezevent

internal class CookieSyncListener(private val targetName: String, private val manager: WeezeventManager) : (String, String?) -> Unit {
    override fun invoke(cookieName: String, value: String?) {
        if (cookieName.equals(targetName, ignoreCase = true) && value != null && manager.hasValue(value)) {
            manager.sessionIdFor = value
        }
    }
}
