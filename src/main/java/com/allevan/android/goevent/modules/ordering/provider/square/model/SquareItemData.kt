/*
 * Holds a catalog item's name, description, modifier list links and variations as parsed by Gson,
 * and picks the lowest variation price as the item's default.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareItemData(val name: String?,
                          val description: String?,
                          @SerializedName("modifier_list_info")
                          val itemModifiers: List<SquareItemModifier>?,
                          @SerializedName("variations")
                          val itemVariation: List<SquareItemChoice>?) {

    fun getDefaultPrice(): SquareMoney? {
        var minPrice: SquareMoney? = null

        itemVariation?.forEach {
            // A missing amount compares as 0, so it replaces a priced minimum. Null money resets
            // the minimum, and the next variation is then taken as is.
            if (minPrice == null || it.choiceData?.money?.amount ?: 0 < minPrice?.amount ?: 0) {
                minPrice = it.choiceData?.money
            }
        }
        return minPrice
    }
}
