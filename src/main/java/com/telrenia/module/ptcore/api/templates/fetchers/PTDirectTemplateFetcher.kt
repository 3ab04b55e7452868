/*
 * Fetcher that hands back the JSON string it was built with; parcelling writes that string and the
 * creator rebuilds from it.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import android.os.Parcel
import android.os.Parcelable

class PTDirectTemplateFetcher(private val json: String): IJsonConfigFetcher
{
	override suspend fun fetchConfig() = json

	override fun describeContents() = 0
	override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(json)

	companion object CREATOR : Parcelable.Creator<PTDirectTemplateFetcher>
	{
		override fun newArray(size: Int) = arrayOfNulls<PTDirectTemplateFetcher>(size)
		// The assertion holds because writeToParcel writes the non-null constructor string.
		override fun createFromParcel(parcel: Parcel) = PTDirectTemplateFetcher(parcel.readString()!!)
	}
}
