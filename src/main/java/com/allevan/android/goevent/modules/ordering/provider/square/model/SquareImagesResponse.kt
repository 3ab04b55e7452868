package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Square representation of a list of images.
 */
data class SquareImagesResponse(
    @SerializedName("objects")
    override val elements: List<SquareImage>?,
    override val cursor: String?,
) : SquareResponse()
