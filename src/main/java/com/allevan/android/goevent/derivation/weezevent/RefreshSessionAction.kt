/*
 * A null sessionId reports error code 2 to the optional listener and leaves the manager unchanged.
 * Otherwise the id is stored in sessionIdFor before onSuccess runs, so the listener already sees
 * the new id.
 */
package com.allevan.android.goevent.derivation.weezevent

import kotlinx.coroutines.CoroutineScope

internal class RefreshSessionAction(private val sessionId: String?, private val listener: SessionListener?, private val manager: WeezeventManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (sessionId == null) {
            listener?.onError(2)
        } else {
            manager.sessionIdFor = sessionId
            listener?.onSuccess()
        }
    }
}
