package com.allevan.android.goevent.goframework.evidon

/**
 * Enum class to represent the Evidon vendors with data collection preference
 *
 * @property id The ID of the vendor
 * @property title The vendor's title
 * @property isEssential Boolean flag representing if it is necessary type of data collection
 */
enum class EvidonVendor(
    val id: Int,
    val title: String,
    val isEssential: Boolean
) {
    /**
     * Ids follow no order; only the last three entries are flagged essential, all others are
     * non-essential.
     */
    FIREBASE(5250, "Firebase Analytics", false),
    SEGMENT(1440, "Segment", false),
    QUANTCAST(139, "Quantcast", false),
    WELREDOR(5088, "Welredor", false),
    CROWD_CONNECTED(6387, "Crowd Connected", false),
    ADMOB(464, "AdMob", false),
    GMAPS(6423, "Google Maps", true),
    CRASHLYTICS(3140, "Crashlytics", true),
    SPOTIFY(1816, "Spotify", true),
}
