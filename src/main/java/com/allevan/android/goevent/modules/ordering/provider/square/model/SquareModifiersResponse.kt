/*
 * Gson model for a page of modifier lists read from the objects array, plus the response cursor.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareModifiersResponse(
        @SerializedName("objects")
        override val elements: List<SquareModifier>?,
        override val cursor: String?) : SquareResponse()
