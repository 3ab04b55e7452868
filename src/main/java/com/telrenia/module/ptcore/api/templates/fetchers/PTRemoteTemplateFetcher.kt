/*
 * Downloads template JSON from a URL with OkHttp behind CachedJsonFetcher, so the URL doubles as
 * the cache key and a cached copy skips the network; only the URL is parcelled.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import android.os.Parcel
import android.os.Parcelable
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class PTRemoteTemplateFetcher(private val url: String): CachedJsonFetcher(url)
{
	/**
	 * Built on the first download and kept for this instance only.
	 */
	private val client by lazy {
		OkHttpClient()
	}

	override suspend fun loadConfig() = withContext(Dispatchers.IO) {
		val request = Request.Builder()
						.url(url)
						.build()

		client.newCall(request).execute().use {
			when
			{
				// A non-2xx status or a missing body throws IOException, so nothing is cached and
				// the error reaches the caller of fetchConfig.
				it.isSuccessful -> it.body?.string() ?: throw IOException("Empty response body: $it")
				else            -> throw IOException("Failed to download remote template: $it")
			}
		}
	}

	override fun describeContents() = 0
	override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(url)

	companion object CREATOR: Parcelable.Creator<PTRemoteTemplateFetcher>
	{
		override fun newArray(size: Int) = arrayOfNulls<PTRemoteTemplateFetcher>(size)
		override fun createFromParcel(parcel: Parcel) = PTRemoteTemplateFetcher(parcel.readString()!!)
	}
}
