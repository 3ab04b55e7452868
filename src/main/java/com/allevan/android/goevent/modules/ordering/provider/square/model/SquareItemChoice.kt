package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Square representation of an item choice / variation.
 */
data class SquareItemChoice(
    @SerializedName("item_variation_data")
    val choiceData: SquareChoiceData?,
) : SquareObject()
