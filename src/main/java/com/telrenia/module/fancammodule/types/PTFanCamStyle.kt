/*
 * Bundles an overlays style and a camera style so both travel in one Parcel. Each child writes
 * itself inline, one after the other, with no marker between them. createFromParcel reads them
 * back through their own CREATORs in that same order, so the two sequences must stay in step.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable

data class PTFanCamStyle (
    val overlaysStyle: PTOverlaysStyle = PTOverlaysStyle(),
    val cameraStyle: PTCameraStyle = PTCameraStyle(),
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PTFanCamStyle> = object :
            Parcelable.Creator<PTFanCamStyle> {

            override fun createFromParcel(parcel: Parcel) =
                PTFanCamStyle(
                    PTOverlaysStyle.CREATOR.createFromParcel(parcel),
                    PTCameraStyle.CREATOR.createFromParcel(parcel)
                )

            override fun newArray(size: Int) = arrayOfNulls<PTFanCamStyle?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        overlaysStyle.writeToParcel(parcel, 0)
        cameraStyle.writeToParcel(parcel, 0)
    }
}
