/*
 * Formats one basket item for the cart, resolving each chosen variation value into a title through
 * the vendor cache. The first title is shown separately from the rest, and the line total is the
 * unit price multiplied by the quantity.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.OrderItem

data class OrderingCartItemViewData(val cartOrderItem: OrderItem) {
    /**
     * Each variation entry maps to choice ids; each id is looked up under the current basket's
     * vendor, and ids with no cached choice are dropped.
     */
    private val choiceTitles
        get() = cartOrderItem.run {
            itemVariations.flatMap { itemVariation ->
                itemVariation.value.mapNotNull { itemVariationValueId ->
                    Ordering.VendorCache.getChoice(
                        vendorId = Ordering.OrderBasket.getBasketLiveData().value?.vendorId,
                        vendorItemId = vendorItemId,
                        variationId = itemVariation.key,
                        choiceId = itemVariationValueId
                    )?.title
                }
            }
        }

    /**
     * Leaves out the first title, which firstChoice shows; with titles ["Small", "Ice"] this gives
     * "Ice".
     */
    val choicesText: String
        get() = choiceTitles.takeIf { it.isNotEmpty() }?.drop(1)?.joinToString(", ") { it } ?: ""

    /**
     * Multiplies the unit price by the quantity before formatting, so 400 with quantity 2 formats
     * 800.
     */
    val lineTotal
        get() = cartOrderItem.price.multiply(cartOrderItem.quantity).format()

    val price
        get() = cartOrderItem.price.format()

    val quantityText: String
        get() = "x${cartOrderItem.quantity}"

    val firstChoice: String
        get() = choiceTitles.firstOrNull() ?: ""

    val title
        get() = cartOrderItem.title
}
