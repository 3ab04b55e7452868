/*
 * Builds an intent that opens GoogleMapFragment on one venue and passes it to the subclass's
 * startVenueMap. The builder sits in the companion object, so it can also be called without a
 * listener instance.
 */
package com.allevan.android.goevent.modules.base.schedule.listener

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allevan.android.goevent.derivation.DeepLinkRouter
import com.allevan.android.goevent.goframework.manager.map.MapManager
import com.allevan.android.goevent.goframework.model.DetailItemModel
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment
import com.allevan.android.goevent.modules.googlemap.VenueMarker

abstract class VenueMapListener {

    fun openVenueMap(context: Context, venue: DetailItemModel?) {
        // startVenueMap can receive null when buildVenueIntent has no venue to show, so
        // implementations must accept a null intent.
        startVenueMap(buildVenueIntent(context, venue))
    }

    abstract fun startVenueMap(intent: Intent?)

    companion object {

        fun buildVenueIntent(context: Context, venue: DetailItemModel?): Intent? {
            // No intent is built for a null venue or for one whose isShownOnMap check fails for
            // this context.
            if (venue == null || !venue.isShownOnMap(context)) {
                return null
            }

            val manager = MapManager.getInstance(context)

            val map = manager.findMapForVenue(venue.id)

            val args = Bundle()

            // The marker gets only whether a rating exists, not the rating value.
            val hasRating = venue.rating != null

            args.putSerializable(
                "com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS",
                VenueMarker.VenueInfo(
                    venue.latitude,
                    venue.longitude,
                    venue.id,
                    venue.title,
                    venue.subtitle,
                    venue.photoSuffix,
                    venue.pinImage,
                    venue.pinColor,
                    hasRating
                )
            )

            // If no map is found for the venue, the bundle holds only the venue info, and the
            // fragment gets neither a map id nor a focused venue id.
            if (map != null) {
                args.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", map.id)
                args.putInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", venue.id)
            }

            return when {
                args.size() > 0 -> DeepLinkRouter.createFragmentIntentWithArgs(
                    context,
                    GoogleMapFragment::class.java,
                    args
                )

                else -> null
            }
        }
    }
}
