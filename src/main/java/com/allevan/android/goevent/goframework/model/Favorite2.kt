package com.allevan.android.goevent.goframework.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A friend who marked an item as favourite, as shown on the detail screens: a name and a picture.
 */
open class Favorite2(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("picture_url")
        val imageUrl: String? = null
) : Serializable
