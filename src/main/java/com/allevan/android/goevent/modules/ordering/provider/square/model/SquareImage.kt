package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Square representation of an image.
 */
data class SquareImage(
    @SerializedName("image_data")
    val imageData: SquareImageData?,
) : SquareObject()
