/*
 * Holds a recommendation source as two strings and parcels them title first, then origin. Reads
 * come back in that order, and a null in either slot throws.
 */
package com.allevan.android.goevent.modules.recommender

import android.os.Parcel
import android.os.Parcelable

data class RecommendationOrigin(val title: String, private val origin: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(origin)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendationOrigin> = object : Parcelable.Creator<RecommendationOrigin> {
            override fun createFromParcel(source: Parcel): RecommendationOrigin {
                val title = source.readString()!!
                val origin = source.readString()!!
                return RecommendationOrigin(title, origin)
            }

            override fun newArray(size: Int): Array<RecommendationOrigin?> = arrayOfNulls(size)
        }
    }
}
