package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Square representation of an item.
 */
data class SquareItem(
    @SerializedName("item_data")
    val itemData: SquareItemData?,
) : SquareObject()
