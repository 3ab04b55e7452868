package com.allevan.android.goevent.modules.store.substate

/**
 * The location permission in the user's settings state, with the name the state sync sends.
 */
enum class Location(val serverName: String) {
    ALWAYS("always"),
    DENIED("denied")
}
