/*
 * Maps each recommendation source to an integer code; fromValue returns null for an unknown code.
 */
package com.allevan.android.goevent.modules.recommender

@Suppress("unused")
enum class RecommenderSource(val value: Int) {
    DEEZER(1),
    FACEBOOK(2),
    FAVORITES(3);

    companion object {
        private val map = RecommenderSource.values().associateBy(RecommenderSource::value)

        fun fromValue(value: Int) = map[value]
    }
}
