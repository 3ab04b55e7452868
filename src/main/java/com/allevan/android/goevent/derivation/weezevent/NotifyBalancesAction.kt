/*
 * Suspend action that passes one balance to onBalanceUpdated on each listener in the manager's
 * listeners, in iteration order.
 */
package com.allevan.android.goevent.derivation.weezevent

import kotlinx.coroutines.CoroutineScope

internal class NotifyBalancesAction(private val manager: WeezeventManager, private val balance: Float) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (listener in manager.listeners) {
            listener.onBalanceUpdated(balance)
        }
    }
}
