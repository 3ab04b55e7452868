/*
 * Runs a suspend block so that any Exception it throws stops here instead of reaching the caller.
 * Throwables that are not Exceptions still propagate.
 */
package com.allevan.android.goevent.derivation.weezevent

import kotlinx.coroutines.CoroutineScope

internal class SafeLaunchAction(private val block: suspend () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            block()
        } catch (e: Exception) {
            // the failure is swallowed
            WeezeventManager.TAG
        }
    }
}
