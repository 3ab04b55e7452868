/*
 * Describes one overlay as three optional images: a preview and portrait and landscape variants.
 * Parceling writes them in the order preview, portrait, landscape. createFromParcel reads them
 * back by position in that order and keeps nulls as null.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage

data class PTOverlay(
    val preview: PTImage?,
    val portrait: PTImage?,
    val landscape: PTImage?
) : Parcelable {

    /**
     * Puts the single asset in all three slots, so PTOverlay(x) equals PTOverlay(x, x, x). Passing
     * null leaves every slot null.
     */
    constructor(asset: PTImage?) : this(asset,  asset, asset)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PTOverlay> = object : Parcelable.Creator<PTOverlay> {
            override fun createFromParcel(
                parcel: Parcel
            ): PTOverlay = PTOverlay(
                parcel.readParcelable(PTOverlay::class.java.classLoader),
                parcel.readParcelable(PTOverlay::class.java.classLoader),
                parcel.readParcelable(PTOverlay::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<PTOverlay?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(preview, flags)
        parcel.writeParcelable(portrait, flags)
        parcel.writeParcelable(landscape, flags)
    }
}
