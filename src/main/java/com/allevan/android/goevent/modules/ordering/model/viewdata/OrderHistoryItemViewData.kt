/*
 * Formats one order item for display: selected choices are resolved through the vendor cache, and
 * the line total is price times quantity.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.OrderItem

data class OrderHistoryItemViewData(val orderItem: OrderItem, val vendorId: String?) {
    /**
     * Keeps map order of itemVariations and list order of values; choices the cache lacks or that
     * have no title are dropped.
     */
    private val choiceTitles
        get() = orderItem.run {
            itemVariations.flatMap { itemVariation ->
                itemVariation.value.mapNotNull { itemVariationValueId ->
                    Ordering.VendorCache.getChoice(
                        vendorId = vendorId,
                        vendorItemId = vendorItemId,
                        variationId = itemVariation.key,
                        choiceId = itemVariationValueId
                    )?.title
                }
            }
        }

    /**
     * Skips the first title, which firstChoice shows. For example, [Large, Oat milk, Extra shot]
     * gives "Oat milk, Extra shot", and zero or one title gives "".
     */
    val choicesText: String
        get() = choiceTitles.takeIf { it.isNotEmpty() }?.drop(1)?.joinToString(", ") { it } ?: ""

    val lineTotal
        get() = orderItem.price.multiply(orderItem.quantity).format()

    val price
        get() = orderItem.price.format()

    val quantityText: String
        get() = "x${orderItem.quantity}"

    val firstChoice: String
        get() = choiceTitles.firstOrNull() ?: ""

    val title
        get() = orderItem.title
}
