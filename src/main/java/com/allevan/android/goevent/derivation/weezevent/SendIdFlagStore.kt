/*
 * When invoked with false, writes true under weezevent_should_send_id_pref. True does nothing, and
 * null preferences skip the write.
 */
package com.allevan.android.goevent.derivation.weezevent

internal class SendIdFlagStore(private val manager: WeezeventManager) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (!value) {
            manager.preferences?.edit()?.putBoolean("weezevent_should_send_id_pref", true)?.apply()
        }
    }
}
