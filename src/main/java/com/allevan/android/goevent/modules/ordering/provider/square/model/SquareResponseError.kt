/*
 * Error entry with a category and a code, made Parcelable by hand so it can travel in an Android
 * Parcel. writeToParcel writes category then code, and CREATOR reads them back in that same order,
 * so both sides must change together.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import android.os.Parcel
import android.os.Parcelable

data class SquareResponseError(
        val category: String?,
        val code: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SquareResponseError> {
            override fun createFromParcel(parcel: Parcel): SquareResponseError {
                return SquareResponseError(
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SquareResponseError?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeString(code)
    }
}
