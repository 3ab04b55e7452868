package com.allevan.android.goevent.modules.base.audio.player

import android.os.Bundle

/**
 * What a player broadcast tells its listeners: the status, the broadcast action, the session id of the player and the
 * extras (progress ...). [PlayerState] is the one the players post.
 */
abstract class PlayerState2 {
    abstract val status: Int
    abstract val action: String
    abstract val sessionId: Int
    abstract val arguments: Bundle
}
