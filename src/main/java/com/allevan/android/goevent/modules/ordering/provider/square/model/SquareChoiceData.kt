package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Holds a choice's name and price, and Gson maps the JSON key price_money onto money.
 */
data class SquareChoiceData(
    @SerializedName("price_money")
    val money: SquareMoney?,
    val name: String?,
)
