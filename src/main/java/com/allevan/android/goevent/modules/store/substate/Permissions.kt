package com.allevan.android.goevent.modules.store.substate

/** Location permission, as sent to the server. */
enum class Location(val serverName: String) { DENIED("denied"), WHEN_IN_USE("when_in_use"), ALWAYS("always") }

/** Bluetooth state, as sent to the server. */
enum class Bluetooth(val serverName: String) { OFF("off"), ON("on") }

/** Camera permission, as sent to the server. */
enum class Camera(val serverName: String) { DENIED("denied"), AUTHORIZED("authorized") }
