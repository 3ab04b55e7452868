/*
 * Holds badge-grid display settings (a column count, header and background images, five optional
 * colors and a close button) and moves them through an Android Parcel. A Parcel is read back by
 * position with no field names, so writeToParcel and CREATOR.createFromParcel must handle the
 * fields in exactly the same order.
 */
package com.telrenia.module.ptbadges.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTButton
import com.telrenia.module.ptcore.models.PTImage

data class PTBadgeTemplate(
    val columns: Int,
    val header: PTImage?,
    val bg: PTImage?,
    val nameColor: Int?,
    val descColor: Int?,
    val bgColor: Int?,
    val closeBtnBgColor: Int?,
    val closeBtnTextColor: Int?,
    val closeBtn: PTButton?
):Parcelable{
    companion object CREATOR : Parcelable.Creator<PTBadgeTemplate> {
        override fun createFromParcel(parcel: Parcel): PTBadgeTemplate {
            return PTBadgeTemplate(
                parcel.readInt(),
                parcel.readParcelable(PTBadgeTemplate::class.java.classLoader),
                parcel.readParcelable(PTBadgeTemplate::class.java.classLoader),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readParcelable(PTBadgeTemplate::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<PTBadgeTemplate?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(columns)
        parcel.writeParcelable(header, flags)
        parcel.writeParcelable(bg,flags)
        // Writes 1 and then the color, or only 0 when it is null; the separate marker keeps a real
        // color of 0 apart from null, so nameColor = 0 writes 1, 0 and reads back as 0.
        nameColor?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        descColor?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        bgColor?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        closeBtnBgColor?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        closeBtnTextColor?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(closeBtn, flags)
    }
}
