/*
 * Abstract base holding a premium flag fixed at construction, exposed read-only.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.handler

abstract class PremiumAwareHandler(private val userPremium: Boolean) {
    val isUserPremium
        get() = userPremium
}
