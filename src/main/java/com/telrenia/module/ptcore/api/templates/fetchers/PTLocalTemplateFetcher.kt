/*
 * Fetcher that reads one raw resource in full as text; only the resource id is parcelled, and a
 * restored instance looks up resources from PTCore again.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.PTCore

class PTLocalTemplateFetcher(val templateResource: Int): IJsonConfigFetcher
{
	// Read at construction, so PTCore.core must already be set up, including when the creator
	// rebuilds this fetcher.
	private val resources = PTCore.core.context.resources

	override suspend fun fetchConfig(): String
	{
		return resources.openRawResource(templateResource).bufferedReader().use { it.readText() }
	}

	override fun describeContents(): Int = 0
	override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(templateResource)

	companion object CREATOR : Parcelable.Creator<PTLocalTemplateFetcher>
	{
		override fun newArray(size: Int) = arrayOfNulls<PTLocalTemplateFetcher>(size)
		override fun createFromParcel(parcel: Parcel) = PTLocalTemplateFetcher(parcel.readInt())
	}
}
