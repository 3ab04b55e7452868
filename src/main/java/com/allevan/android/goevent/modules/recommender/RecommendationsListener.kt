/*
 * Callbacks through which MusicRecommendationsBuilder reports titles, merged artists,
 * recommendations or failure.
 */
package com.allevan.android.goevent.modules.recommender

interface RecommendationsListener {
    fun onRecommendationsFailed()
    fun onTitlesLoaded(titles: List<String>)
    fun onArtistsReady(artists: List<String>)
    fun onRecommendationsReceived(recommendations: MusicRecommendations)
}
