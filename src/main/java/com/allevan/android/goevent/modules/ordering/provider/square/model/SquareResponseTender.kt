/*
 * Tender holding only a nullable id, Parcelable by hand. writeToParcel writes the single id string
 * and CREATOR reads it back, which lets SquareResponseTransaction parcel its tenders by calling
 * these two methods directly.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import android.os.Parcel
import android.os.Parcelable

data class SquareResponseTender(
        val id: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SquareResponseTender> {
            override fun createFromParcel(parcel: Parcel): SquareResponseTender {
                return SquareResponseTender(parcel.readString())
            }

            override fun newArray(size: Int): Array<SquareResponseTender?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }
}
