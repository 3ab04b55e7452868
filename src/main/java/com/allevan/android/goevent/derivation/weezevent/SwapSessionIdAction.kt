/*
 * A null or empty token reports error code 1 to the optional listener. Otherwise the token goes to
 * setAccessTokenFor before onSuccess runs, so this failure is distinct from RefreshSessionAction's
 * code 2.
 */
package com.allevan.android.goevent.derivation.weezevent

import kotlinx.coroutines.CoroutineScope

internal class SwapSessionIdAction(private val token: String?, private val listener: SessionListener?, private val manager: WeezeventManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (token == null || token.isEmpty()) {
            listener?.onError(1)
        } else {
            manager.setAccessTokenFor(token)
            listener?.onSuccess()
        }
    }
}
