/*
 * Makes a list of PTOverlay parcelable by writing the list size and then each overlay, and reading
 * them back in the same order.
 */
package com.telrenia.module.fancammodule.support

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.fancammodule.types.PTOverlay

class PTOverlayProvider(val overlays: List<PTOverlay>) : Parcelable {

    fun getOverlayList(): List<PTOverlay> {
        return overlays
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size goes first because createFromParcel reads it to learn how many overlays follow.
        dest.writeInt(overlays.size)
        overlays.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PTOverlayProvider> = object : Parcelable.Creator<PTOverlayProvider> {
            override fun createFromParcel(source: Parcel): PTOverlayProvider {
                val size = source.readInt()

                return PTOverlayProvider(
                    (1..size).map {
                        PTOverlay.CREATOR.createFromParcel(source)
                    }
                )
            }

            override fun newArray(size: Int): Array<PTOverlayProvider?> {
                return arrayOfNulls(size)
            }
        }
    }
}
