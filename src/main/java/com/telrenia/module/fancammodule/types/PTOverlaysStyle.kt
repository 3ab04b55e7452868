/*
 * Holds the optional header, background and item background images used to style overlays, and
 * carries them across Parcels in the order header, bg, itemBg. Only itemBg has a non-null default,
 * default(FancamDrawables.background_grey_rect).
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.fancammodule.FancamDrawables
import com.telrenia.module.ptcore.models.PTImage

data class PTOverlaysStyle(
    val header: PTImage? = null,
    val bg: PTImage? = null,
    val itemBg: PTImage? = default(FancamDrawables.background_grey_rect),
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PTOverlaysStyle> =
            object : Parcelable.Creator<PTOverlaysStyle> {
                // Values go to the primary constructor unchanged, so unlike in the camera style no
                // default is reapplied. An itemBg that was null when written stays null after
                // reading.
                override fun createFromParcel(parcel: Parcel) =
                    PTOverlaysStyle(
                        parcel.readParcelable(PTOverlaysStyle::class.java.classLoader),
                        parcel.readParcelable(PTOverlaysStyle::class.java.classLoader),
                        parcel.readParcelable(PTOverlaysStyle::class.java.classLoader),
                    )

                override fun newArray(size: Int) = arrayOfNulls<PTOverlaysStyle?>(size)
            }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(header, flags)
        parcel.writeParcelable(bg, flags)
        parcel.writeParcelable(itemBg, flags)
    }

    override fun describeContents() = 0
}
