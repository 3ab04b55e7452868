package com.allevan.android.goevent.modules.recommender.ui

import android.view.View
import com.allevan.android.goevent.modules.recommender.MusicRecommendations

/**
 * Binds the music recommendations to the results UI.
 */
fun RecommendationsResultsFragment.bindRecommendations(recommendations: MusicRecommendations) {
    if (recommendations.recommendations.isEmpty()) {
        emptyView.visibility = View.VISIBLE
        resultsHeader.visibility = View.GONE
    }
    else {
        likedArtistNames = ArrayList(recommendations.recommendations.filter { !it.isPerfectMatch }.map { it.title })
        favoriteArtistNames = ArrayList(recommendations.recommendations.map { it.title })
        likesCount = recommendations.recommendations.filter { it.isPerfectMatch }.size
        favoritesCount = recommendations.recommendations.filter { !it.isPerfectMatch }.size
        adapter = RecommendationsAdapter(activity, recommendations)
        listView.adapter = adapter
        listView.visibility = View.VISIBLE
    }
}
