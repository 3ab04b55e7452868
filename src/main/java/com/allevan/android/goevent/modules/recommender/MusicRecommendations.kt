/*
 * Wraps the list that Gson fills from the "recommendations" key and parcels it as a count followed
 * by each item, using MusicRecommendation's own parcel code for every element.
 */
package com.allevan.android.goevent.modules.recommender

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MusicRecommendations(
        @SerializedName("recommendations") val values: List<MusicRecommendation>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(values.size)
        values.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MusicRecommendations> = object : Parcelable.Creator<MusicRecommendations> {
            override fun createFromParcel(source: Parcel): MusicRecommendations {
                // The count read here sizes the loop, so a count of 0 yields an empty list.
                val tracksSize = source.readInt()
                val tracks = ArrayList<MusicRecommendation>(tracksSize)
                for (i in 0 until tracksSize)
                    tracks.add(MusicRecommendation.CREATOR.createFromParcel(source))
                return MusicRecommendations(tracks)
            }

            override fun newArray(size: Int): Array<MusicRecommendations?> = arrayOfNulls(size)
        }
    }
}
