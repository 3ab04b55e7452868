/*
 * Transaction result with an id, a location and a list of tenders, Parcelable by hand with the
 * write and read orders kept in step.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import android.os.Parcel
import android.os.Parcelable

data class SquareResponseTransaction(
        val id: String?,
        val location_id: String?,
        val tenders: List<SquareResponseTender>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SquareResponseTransaction> {
            override fun createFromParcel(parcel: Parcel): SquareResponseTransaction {
                return SquareResponseTransaction(
                        parcel.readString(),
                        parcel.readString(),
                        List(parcel.readInt()) { SquareResponseTender.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<SquareResponseTransaction?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(location_id)
        // The tenders are written as a count followed by each tender's fields. For two tenders the
        // stream is id, location_id, 2, tender, tender, and an empty list writes just 0.
        parcel.writeInt(tenders.size)
        tenders.forEach { it.writeToParcel(parcel, flags) }
    }
}
