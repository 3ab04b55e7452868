/*
 * Supplies a fixed, in-memory set of sample vendors to any consumer of a VendorLoader. The
 * constructor fills the map once through populateVendors, and load returns that same map on every
 * call with no error.
 */
package com.allevan.android.goevent.modules.ordering.provider

import android.os.Bundle
import com.allevan.android.goevent.modules.googlemap.VenueMarker
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorLoader
import java.util.Random

class VendorListProvider : VendorLoader() {
    /**
     * Keyed by each vendor's id string, which is its loop index, so keys never collide.
     */
    private val vendors : HashMap<String, Vendor> = HashMap()

    init {
        populateVendors(5, 8)
    }

    /**
     * Calls completion synchronously with the shared map instance, so a caller that mutates it
     * changes what later load calls return.
     */
    override fun load(completion: (vendors: HashMap<String, Vendor>, error: String?) -> Unit){
        completion(vendors, null)
    }

    // Builds sample vendors; even-indexed ones get a random position used for both coordinates
    private fun populateVendors(numberWithoutLocation : Int, numberWithLocation : Int){
        // The range is inclusive, so populateVendors(5, 8) yields six vendors, ids "0" through
        // "5", and only ids 0, 2 and 4 have a position.
        for (i in 0..numberWithoutLocation){
            val lat = if (i % 2 == 0) {
                Random().nextDouble()
            } else {
                null
            }
            val lng = lat
            val bundle = Bundle()
            bundle.putSerializable(
                "com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS",
                VenueMarker.VenueInfo(
                    lat,
                    lng,
                    i,
                    "Vendor ${i}",
                    "Vendor sub ${i}",
                    null,
                    null,
                    null,
                    false
                )
            )
            val vendor = Vendor(
                id = i.toString(),
                venueId = null,
                title = "Vendor ${i}",
                latitude = lat,
                longitude = lng,
                subtitle = "Vendor sub ${i}",
                isActive = true,
                mapBundle = bundle
            )

            vendors[i.toString()] = vendor
        }
    }
}
