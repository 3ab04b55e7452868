/*
 * Enumerates the keys of the user-state document sent to the server. Each constant's value is the
 * snake-case key string, which matches the lower-cased constant name except for TICKET, whose
 * value is "tickets".
 */
package com.allevan.android.goevent.modules.store

/**
 * Keys of the user-state document sent to the server.
 */
enum class SyncableStateKey(val value: String) {
    APP_VERSION("app_version"),
    CARRIER("carrier"),
    PLATFORM("platform"),
    DEVICE_MANUFACTURER("device_manufacturer"),
    GENDER("gender"),
    AGE_RANGE("age_range"),
    FAVORITE_ARTISTS("favorite_artists"),
    FAVORITE_SHOWS("favorite_shows"),
    FAVORITE_EVENTS("favorite_events"),
    OPT_INS("opt_ins"),
    PERMISSION_LOCATION("permission_location"),
    PERMISSION_BLUETOOTH("permission_bluetooth"),
    PERMISSION_CAMERA("permission_camera"),
    PERMISSION_NOTIFICATION("permission_notification"),
    LANGUAGE("language"),
    TICKET("tickets"),
    CUSTOM("custom")
}
