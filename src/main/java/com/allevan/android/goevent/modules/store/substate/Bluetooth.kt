package com.allevan.android.goevent.modules.store.substate

/**
 * Whether Bluetooth is on, in the user's settings state, with the name the state sync sends.
 */
enum class Bluetooth(val serverName: String) {
    ON("on"),
    OFF("off")
}
