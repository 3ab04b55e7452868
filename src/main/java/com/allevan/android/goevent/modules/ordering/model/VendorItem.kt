/*
 * Holds one vendor menu item, with an optional price and a map of variations keyed by string, and
 * makes it Parcelable so it can be passed between Android components. writeToParcel and the
 * CREATOR's createFromParcel must handle fields in the same sequence: six strings, then a 0/1 flag
 * followed by a Money only when the flag is 1, then a count followed by that many key and
 * variation pairs. equals and hashCode both cover every constructor field, including the private
 * image fields.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

class VendorItem(
    val id: String,
    val externalId: String?,
    val title: String,
    val subtitle: String?,
    private val imageUrl: String?,
    private val imageSuffix: String?,
    val price: Money?,
    val variations: HashMap<String, ItemVariation>
) : Parcelable {

    /**
     * Never returns null: it uses imageUrl if present, else imageSuffix, else the placeholder
     * name, so an item with only a suffix "abc" yields "abc".
     */
    fun getImageUrl(): String {
        return imageUrl ?: (imageSuffix ?: "ordering_vendor_item_placeholder")
    }

    /**
     * Compares all eight constructor fields, so two items with the same id but different prices or
     * variations are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VendorItem) return false

        if (id != other.id) return false
        if (externalId != other.externalId) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (imageUrl != other.imageUrl) return false
        if (imageSuffix != other.imageSuffix) return false
        if (price != other.price) return false
        if (variations != other.variations) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, with null fields contributing 0, so equal
     * items always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (imageSuffix?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + variations.hashCode()
        return result
    }

    override fun toString(): String {
        return "VendorItem(id=$id, externalId=$externalId, title=$title, subtitle=$subtitle, imageUrl=$imageUrl, imageSuffix=$imageSuffix, price=$price, variations=$variations)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to the sequence of writes here must be mirrored in createFromParcel, or the
     * reader will take bytes from the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(externalId)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(imageUrl)
        dest.writeString(imageSuffix)
        // The 0/1 flag tells the reader whether a Money follows, since a null price writes nothing
        // else.
        if (price == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            price.writeToParcel(dest, flags)
        }
        // The count comes first so the reader knows how many key and variation pairs to consume.
        dest.writeInt(variations.size)
        for ((k, v) in variations) {
            dest.writeString(k)
            v.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VendorItem> = object : Parcelable.Creator<VendorItem> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): VendorItem {
                // id and title are written from non-null properties, so the non-null assertion
                // holds for parcels produced by writeToParcel.
                val id = source.readString()!!
                val externalId = source.readString()
                val title = source.readString()!!
                val subtitle = source.readString()
                val imageUrl = source.readString()
                val imageSuffix = source.readString()
                // Reads the presence flag; only a nonzero value is followed by a Money to read.
                val price = if (source.readInt() == 0) {
                    null
                } else {
                    Money.CREATOR.createFromParcel(source)
                }
                val variationsSize = source.readInt()
                // Keys are stored exactly as read from the parcel
                val variations = HashMap<String?, ItemVariation>(variationsSize)
                repeat(variationsSize) {
                    // A repeated key would overwrite the earlier entry, but keys written from a
                    // map are already distinct.
                    variations[source.readString()] =
                        ItemVariation.CREATOR.createFromParcel(source)
                }
                // Generic types are erased at runtime, so this cast performs no check on the key
                // type.
                return VendorItem(
                    id,
                    externalId,
                    title,
                    subtitle,
                    imageUrl,
                    imageSuffix,
                    price,
                    variations as HashMap<String, ItemVariation>
                )
            }

            // Returns an array of nulls sized for the caller, as the Parcelable.Creator contract
            // expects.
            override fun newArray(size: Int): Array<VendorItem?> {
                return arrayOfNulls(size)
            }

        }
    }

}
