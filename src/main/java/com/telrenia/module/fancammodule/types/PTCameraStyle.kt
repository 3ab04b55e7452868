/*
 * Holds the images for the camera screen's buttons plus an optional background, and carries them
 * across Android Parcels. Every button image is non-null, and bg is the only field that may stay
 * null. The companion invoke turns a null button image into the default(...) result for the
 * matching FancamDrawables entry, so createFromParcel can pass readParcelable results straight
 * through. writeToParcel and createFromParcel must handle the nine fields in the same order,
 * because the parcel stores values by position and not by name.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.fancammodule.FancamDrawables
import com.telrenia.module.ptcore.models.PTImage

data class PTCameraStyle(
    val btnFlash: PTImage = default(FancamDrawables.ic_flash),
    val btnSwitchCamera: PTImage = default(FancamDrawables.ic_camera),

    val btnOverlays: PTImage = default(FancamDrawables.ic_select_filter),

    val btnTakePic: PTImage = default(FancamDrawables.ic_take_photo),
    val btnRetakePic: PTImage = default(FancamDrawables.ic_retry),
    val btnDone: PTImage = default(FancamDrawables.ic_done),

    val btnShare: PTImage = default(FancamDrawables.ic_share_android),
    val btnDelete: PTImage = default(FancamDrawables.ic_delete),

    val bg: PTImage? = null,
) : Parcelable {

    companion object {
        /**
         * Kotlin picks this over the primary constructor whenever an argument is typed PTImage?,
         * since the constructor takes only non-null buttons. For example, a null btnShare becomes
         * default(FancamDrawables.ic_share_android), while a null bg stays null.
         */
        operator fun invoke(
            btnFlash: PTImage?,
            btnSwitchCamera: PTImage?,
            btnOverlays: PTImage?,
            btnTakePic: PTImage?,
            btnRetakePic: PTImage?,
            btnDone: PTImage?,
            btnShare: PTImage?,
            btnDelete: PTImage?,
            bg: PTImage?
        ): PTCameraStyle = PTCameraStyle(
            btnFlash = btnFlash ?: default(FancamDrawables.ic_flash),
            btnSwitchCamera = btnSwitchCamera ?: default(FancamDrawables.ic_camera),
            btnOverlays = btnOverlays ?: default(FancamDrawables.ic_select_filter),
            btnTakePic = btnTakePic ?: default(FancamDrawables.ic_take_photo),
            btnRetakePic = btnRetakePic ?: default(FancamDrawables.ic_retry),
            btnDone = btnDone ?: default(FancamDrawables.ic_done),
            btnShare = btnShare ?: default(FancamDrawables.ic_share_android),
            btnDelete = btnDelete ?: default(FancamDrawables.ic_delete),
            bg = bg,
        )

        @JvmField
        val CREATOR: Parcelable.Creator<PTCameraStyle> = object : Parcelable.Creator<PTCameraStyle> {
            // Reads by position in the order writeToParcel wrote: flash, switch camera, overlays,
            // take, retake, done, share, delete, bg. A button image read back as null gets its
            // default through invoke.
            override fun createFromParcel(parcel: Parcel): PTCameraStyle =
                PTCameraStyle(
                    parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                    parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                    parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                    parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                    parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                    parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                    parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                    parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                    parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                )

            override fun newArray(size: Int): Array<PTCameraStyle?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Adding or reordering a field here needs the same change in createFromParcel, or every later
     * field is read into the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(btnFlash, flags)
        parcel.writeParcelable(btnSwitchCamera, flags)

        parcel.writeParcelable(btnOverlays, flags)

        parcel.writeParcelable(btnTakePic, flags)
        parcel.writeParcelable(btnRetakePic, flags)
        parcel.writeParcelable(btnDone, flags)

        parcel.writeParcelable(btnShare, flags)
        parcel.writeParcelable(btnDelete, flags)

        parcel.writeParcelable(bg, flags)
    }
}
