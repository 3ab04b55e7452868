/*
 * Result callback for a session step: success, or failure with an integer code.
 */
package com.allevan.android.goevent.derivation.weezevent

interface SessionListener {
    fun onSuccess()
    fun onError(error: Int)
}
