package com.allevan.android.goevent.modules.base.audio.player

import android.os.Bundle

data class PlayerState(val status: Int, val action: String, val sessionID: Int, val arguments: Bundle)
