/*
 * Holds either a Uri or a PTImage for a media item, and the secondary constructors set one and
 * leave the other null. Both are parcelled in the order uri, then img, which createFromParcel
 * reads back in the same order, with nulls surviving the round trip.
 */
package com.telrenia.module.ptcore.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class PTMedia(
        val uri: Uri?,
        val img: PTImage?
) : Parcelable {

    constructor(uri: Uri) : this(uri, null)
    constructor(img: PTImage) : this(null, img)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeParcelable(img, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTMedia> {
        override fun createFromParcel(parcel: Parcel): PTMedia {
            return PTMedia(
                    parcel.readParcelable(PTMedia::class.java.classLoader),
                    parcel.readParcelable(PTMedia::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PTMedia?> {
            return arrayOfNulls(size)
        }
    }

}
