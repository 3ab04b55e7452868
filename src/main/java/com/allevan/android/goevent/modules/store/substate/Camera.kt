package com.allevan.android.goevent.modules.store.substate

/**
 * The camera permission in the user's settings state, with the name the state sync sends.
 */
enum class Camera(val serverName: String) {
    AUTHORIZED("authorized"),
    DENIED("denied")
}
