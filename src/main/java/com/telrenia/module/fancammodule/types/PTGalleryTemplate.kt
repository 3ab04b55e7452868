/*
 * Records which GalleryMode a gallery shows, defaulting to ALL, and parcels it as the enum
 * constant's name.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable

data class PTGalleryTemplate(
    val mode: GalleryMode = GalleryMode.ALL
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PTGalleryTemplate> = object : Parcelable.Creator<PTGalleryTemplate> {
            // valueOf throws IllegalArgumentException if the stored name matches no current
            // GalleryMode constant. The !! throws if the string read back is null.
            override fun createFromParcel(parcel: Parcel): PTGalleryTemplate =
                PTGalleryTemplate(
                    GalleryMode.valueOf(parcel.readString()!!)
                )

            override fun newArray(size: Int): Array<PTGalleryTemplate?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mode.name)
    }
}
