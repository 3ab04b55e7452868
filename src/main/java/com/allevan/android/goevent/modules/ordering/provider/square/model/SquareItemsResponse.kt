/*
 * Gson model for a page of catalog items read from the objects array, plus the response cursor.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareItemsResponse(
        @SerializedName("objects")
        override val elements: List<SquareItem>?,
        override val cursor: String?) : SquareResponse()
