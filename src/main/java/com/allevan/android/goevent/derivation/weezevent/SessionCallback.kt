/*
 * Session listener that reports code 2 to every balance listener on any error, whatever code it
 * received. On success it calls requestBalancesFor(true) only if balances were not loaded yet.
 */
package com.allevan.android.goevent.derivation.weezevent

class SessionCallback internal constructor(private val balancesLoaded: Boolean, private val manager: WeezeventManager) : SessionListener {
    override fun onError(code: Int) {
        for (listener in manager.listeners) {
            listener.onError(2)
        }
    }

    override fun onSuccess() {
        if (!balancesLoaded) {
            manager.requestBalancesFor(true)
        }
    }
}
