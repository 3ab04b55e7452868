/*
 * Callbacks for a new balance value or an integer error code.
 */
package com.allevan.android.goevent.derivation.weezevent

interface BalanceListener {
    fun onBalanceUpdated(currentBalance: Float)
    fun onError(errorCode: Int)
}
