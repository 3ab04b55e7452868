/*
 * Carries one badge's id, name, description, earned flag and two images, and lets Android move it
 * through a Parcel. writeToParcel writes the fields in a fixed order and CREATOR.createFromParcel
 * reads them back in that same order, so any added or reordered field must change in both places.
 */
package com.telrenia.module.ptbadges.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage

data class PTBadge(
    val badgeId: String?,
    val description: String?,
    val name: String?,
    val isEarned: Boolean,
    val earnedImageUrl: PTImage?,
    val unearnedImageUrl: PTImage?
):Parcelable{
    companion object CREATOR : Parcelable.Creator<PTBadge> {
        override fun createFromParcel(parcel: Parcel): PTBadge {
            return PTBadge(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readParcelable(PTBadge::class.java.classLoader),
                parcel.readParcelable(PTBadge::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PTBadge?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(badgeId)
        parcel.writeString(description)
        parcel.writeString(name)
        // The flag is written as an int, with true as 1 and false as 0; on reading, any nonzero
        // value counts as true.
        parcel.writeInt(if (isEarned)1 else 0)
        parcel.writeParcelable(earnedImageUrl, flags)
        parcel.writeParcelable(unearnedImageUrl, flags)
    }

}
