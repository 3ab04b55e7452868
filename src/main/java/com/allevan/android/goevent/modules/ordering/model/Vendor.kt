/*
 * Holds a vendor record: identity, venue, display text, image fields, optional coordinates, a map
 * of items keyed by id, an active flag and two bundles, all parcelled field by field. The nullable
 * coordinates and the item map are each preceded by an int flag (0 for absent, 1 for present), and
 * isActive is stored as 0 or 1. createFromParcel passes its reads straight as constructor
 * arguments, which Kotlin evaluates left to right. That order must match writeToParcel exactly.
 * getItem and getImageUrlOrDefault are lookups over the stored fields.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class Vendor(
    @get:JvmName("getVendorId")
    val id: String,
    @get:JvmName("getVendorVenueId")
    val venueId: String?,
    @get:JvmName("getVendorTitle")
    val title: String,
    @get:JvmName("getVendorSubtitle")
    val subtitle: String? = null,
    @get:JvmName("getVendorImageUrl")
    val imageUrl: String? = null,
    @get:JvmName("getVendorImageSuffix")
    val imageSuffix: String? = null,
    @get:JvmName("getVendorLatitude")
    val latitude: Double? = null,
    @get:JvmName("getVendorLongitude")
    val longitude: Double? = null,
    val items: HashMap<String, VendorItem>? = hashMapOf(),
    @get:JvmName("getVendorIsActive")
    val isActive: Boolean = false,
    val mapBundle: Bundle? = null,
    val pickupMapBundle: Bundle? = null

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Vendor> = object : Parcelable.Creator<Vendor> {
            override fun createFromParcel(parcel: Parcel): Vendor {
                return Vendor(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        HashMap<String, VendorItem>(size).apply {
                            (1..size).forEach {
                                this[parcel.readString()!!] = VendorItem.CREATOR.createFromParcel(parcel)
                            }
                        }

                    } else null,
                    parcel.readInt() != 0,
                    parcel.readBundle(),
                    parcel.readBundle()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Vendor>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * @return VendorItem matching given vendorItemId, or null if there is none
     */
    fun getItem(vendorItemId: String) = items?.get(vendorItemId)

    /**
     * Prefers the full URL, then the suffix, then a fixed placeholder name; only a null value
     * falls through to the next choice.
     */
    fun getImageUrlOrDefault() = imageUrl ?: imageSuffix ?: "ordering_vendor_placeholder"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(venueId)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(imageUrl)
        dest.writeString(imageSuffix)
        // Writing the flag before the value lets the reader tell a missing coordinate from a real
        // 0.0.
        if (latitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude)
        }
        if (longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude)
        }
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items.size)
            items.forEach {
                dest.writeString(it.key)
                it.value.writeToParcel(dest, flags)
            }
        }
        // Read back as "nonzero means true".
        dest.writeInt((if (isActive) 1 else 0))
        dest.writeBundle(mapBundle)
        dest.writeBundle(pickupMapBundle)
    }


}
