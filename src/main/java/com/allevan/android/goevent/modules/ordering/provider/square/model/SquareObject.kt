/*
 * Base for catalog objects, carrying the id, image id and location presence fields shared by
 * modifier lists and options.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

abstract class SquareObject {

    /**
     * The private setters let only Gson's reflective field writes fill these, so callers can only
     * read them.
     */
    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("image_id")
    var imageID: String? = null
        private set

    @SerializedName("present_at_location_ids")
    var presentAtLocations: List<String>? = null
        private set

    @SerializedName("present_at_all_locations")
    val presentAtAllLocation: Boolean? = false
}
