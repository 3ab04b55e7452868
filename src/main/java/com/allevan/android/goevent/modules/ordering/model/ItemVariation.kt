/*
 * Groups keyed Choice options under a titled variation with an inclusive quantity range. It
 * parcels them by hand, writing the choice map as a count followed by key and choice pairs.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

data class ItemVariation(val id:String,
                    val externalId: String?,
                    val title:String,
                    val choices:HashMap<String,Choice>,
                    var lowerRange: Int,
                    var higherRange: Int) : Parcelable {
    /**
     * Both ends are inclusive; lowerRange 0 and higherRange 3 give 0..3.
     */
    fun getRange(): IntRange = IntRange(lowerRange, higherRange)
    /**
     * True only for exactly 1..1; ranges such as 0..1 or 1..2 give false.
     */
    fun isSingleQuantity() = getRange() == IntRange(1,1)
    fun setRange(range: IntRange) {
        lowerRange = range.first
        higherRange = range.last
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(externalId)
        dest.writeString(title)
        dest.writeInt(choices.size)
        for(choice in choices) {
            dest.writeString(choice.key)
            // Choice writes its fields inline, so the reader must call Choice.CREATOR directly
            // rather than readParcelable.
            choice.value.writeToParcel(dest,flags)
        }
        dest.writeInt(lowerRange)
        dest.writeInt(higherRange)
    }

    companion object CREATOR : Parcelable.Creator<ItemVariation> {
        override fun createFromParcel(parcel: Parcel): ItemVariation {
            val id = parcel.readString()!!
            val externalId = parcel.readString()
            val title = parcel.readString()!!
            val size = parcel.readInt()
            val resultMap = HashMap<String,Choice>(size)
            // HashMap iteration order is not fixed, but each key stays paired with its choice, so
            // the rebuilt map is equal to the original.
            for (i in 0 until size) {
                resultMap[parcel.readString()!!] = Choice.CREATOR.createFromParcel(parcel)
            }
            val lowerRange = parcel.readInt()
            val higherRange = parcel.readInt()

            return ItemVariation(id, externalId, title, resultMap, lowerRange, higherRange)
        }

        override fun newArray(size: Int): Array<ItemVariation?> {
            return arrayOfNulls(size)
        }
    }
}
