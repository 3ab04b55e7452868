/*
 * Gson model for a page of locations read from the locations array, plus the response cursor.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareLocationsResponse(
        @SerializedName("locations")
        override val elements: List<SquareLocation>?,
        override val cursor: String?) : SquareResponse()
