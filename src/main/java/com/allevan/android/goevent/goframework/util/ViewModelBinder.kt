package com.allevan.android.goevent.goframework.util

import android.view.View
import com.allevan.android.goevent.goframework.model.DetailItemModel
import com.allevan.android.goevent.goframework.widget.RatingView
import com.allevan.android.goevent.goframework.widget.detail.item.RateItem
import com.allevan.android.goevent.goframework.widget.detail.itemview.GORateItemView

/**
 * Data-binding adapters of the rating views of a venue: shown only when the venue can be rated.
 */
object ViewModelBinder {

    /** Content type of venues in the ratings */
    private const val VENUE_TYPE = 4

    /**
     * Shows the venue's rating by the users.
     */
    @JvmStatic
    fun bindRating(view: RatingView, model: DetailItemModel?) {
        view.visibility = if (model?.rateable == true) View.VISIBLE else View.GONE
        if (model?.rateable == true) {
            model.rating?.let { view.setRating(it) } ?: view.loadRating(VENUE_TYPE, model.id)
        }
    }

    /**
     * Lets the user rate the venue.
     */
    @JvmStatic
    fun bindRateItem(view: GORateItemView, model: DetailItemModel?) {
        view.visibility = if (model?.rateable == true) View.VISIBLE else View.GONE
        if (model?.rateable == true) {
            view.setObject(RateItem(view.context, VENUE_TYPE, model.id))
        }
    }
}
