/*
 * Shows the empty view, or splits the recommendations by their perfectMatch flag into title lists
 * and counts and then shows them through a new list adapter.
 */
package com.allevan.android.goevent.modules.recommender.ui

import android.view.View
import com.allevan.android.goevent.modules.recommender.MusicRecommendations

/**
 * Binds the music recommendations to the results UI.
 */
fun RecommendationsResultsFragment.bindRecommendations(recommendations: MusicRecommendations) {
    // An empty result only touches emptyView and resultsHeader and leaves the earlier lists,
    // counts and adapter as they were.
    if (recommendations.values.isEmpty()) {
        emptyView.visibility = View.VISIBLE
        resultsHeader.visibility = View.GONE
    }
    else {
        // With three values of which one is a perfect match, likedArtistNames gets 2 titles,
        // favoriteArtistNames 3, likesCount 1 and favoritesCount 2.
        likedArtistNames = ArrayList(recommendations.values.filter { !it.perfectMatch }.map { it.title })
        favoriteArtistNames = ArrayList(recommendations.values.map { it.title })
        likesCount = recommendations.values.filter { it.perfectMatch }.size
        favoritesCount = recommendations.values.filter { !it.perfectMatch }.size
        adapter = RecommendationsAdapter(activity, recommendations)
        listView.adapter = adapter
        listView.visibility = View.VISIBLE
    }
}
