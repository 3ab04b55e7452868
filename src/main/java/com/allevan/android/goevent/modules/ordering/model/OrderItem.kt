/*
 * Represents one line of an order: a vendor item with its chosen variations, a quantity and a unit
 * price, carried through a Parcel. linePrice multiplies the unit price by the current quantity.
 * equals and hashCode cover all five fields. isSameVariant compares only the id, the title and the
 * variations, so lines for the same product and options match even when their quantity or price
 * differ. The variations map is written as a count followed by key and list pairs, and
 * createFromParcel reads it back in that same order.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

class OrderItem(
    @get:JvmName("getVendorItemId")
    val vendorItemId: String,
    @get:JvmName("getTitle")
    val title: String,
    @get:JvmName("getItemVariations")
    val itemVariations: HashMap<String, ArrayList<String>>,
    @get:JvmName("getQuantity")
    var quantity: Int,
    @get:JvmName("getPrice")
    val price: Money
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderItem> = object : Parcelable.Creator<OrderItem> {
            override fun createFromParcel(parcel: Parcel): OrderItem {
                val vendorItemId = parcel.readString()!!
                val title = parcel.readString()!!
                val itemVariationsCount = parcel.readInt()
                // The count is used as the initial capacity, and a count of 0 gives an empty map.
                val itemVariations = HashMap<String, ArrayList<String>>(itemVariationsCount)
                (1..itemVariationsCount).forEach {
                    // Each key is followed directly by its string list, matching the loop in
                    // writeToParcel.
                    itemVariations[parcel.readString()!!] = parcel.createStringArrayList()!!
                }
                val quantity = parcel.readInt()
                val price = Money.CREATOR.createFromParcel(parcel)
                return OrderItem(vendorItemId, title, itemVariations, quantity, price)
            }

            override fun newArray(size: Int) = arrayOfNulls<OrderItem>(size)
        }
    }

    override fun describeContents() = 0

    val linePrice: Money
        get() = price.multiply(quantity)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(vendorItemId)
        dest.writeString(title)
        dest.writeInt(itemVariations.size)
        itemVariations.forEach {
            dest.writeString(it.key)
            dest.writeStringList(it.value)
        }
        dest.writeInt(quantity)
        price.writeToParcel(dest, flags)
    }

    /**
     * Map equality compares entries regardless of order, but each ArrayList compares element by
     * element. ["S","M"] and ["M","S"] for the same key therefore count as different variants.
     */
    fun isSameVariant(orderItem: OrderItem): Boolean {
        return (vendorItemId == orderItem.vendorItemId &&
                title == orderItem.title &&
                itemVariations == orderItem.itemVariations)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderItem) return false

        if (vendorItemId != other.vendorItemId) return false
        if (title != other.title) return false
        if (itemVariations != other.itemVariations) return false
        if (quantity != other.quantity) return false
        if (price != other.price) return false

        return true
    }

    /**
     * Combines the same five fields that equals compares, so items that are equal also get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = vendorItemId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + itemVariations.hashCode()
        result = 31 * result + quantity
        result = 31 * result + price.hashCode()
        return result
    }

    override fun toString(): String {
        return "OrderItem(vendorItemId=$vendorItemId, title=$title, itemVariations=$itemVariations, quantity=$quantity, price=$price)"
    }


}
