/*
 * Source of raw template JSON that can be passed through a Parcel.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import android.os.Parcelable

interface IJsonConfigFetcher: Parcelable
{
	suspend fun fetchConfig(): String
}
