package com.allevan.android.goevent.modules.ordering.provider.square.model

/**
 * Square representation of the image data.
 */
data class SquareImageData(
    val url: String?,
)
