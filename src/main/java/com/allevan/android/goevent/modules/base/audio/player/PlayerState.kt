/*
 * Immutable snapshot of one player broadcast: status, action, session id and an argument bundle,
 * with sessionID also exposed as sessionId.
 */
package com.allevan.android.goevent.modules.base.audio.player

import android.os.Bundle

data class PlayerState(override val status: Int, override val action: String, val sessionID: Int, override val arguments: Bundle) : PlayerState2() {
    override val sessionId: Int
        get() = sessionID
}
