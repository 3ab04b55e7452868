/*
 * Turns fetched JSON text into an instance of type, running both the fetch and the Gson parse on
 * the IO dispatcher.
 */
package com.telrenia.module.ptcore.api.templates

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class PTTemplateLoader<T>(internal val type: Class<T>, internal val configFetcher: IJsonConfigFetcher): IPTTemplateLoader<T>
{
	/**
	 * Expects capitalized JSON keys, so "Name" fills a field called name.
	 */
	internal val gson = GsonBuilder()
					.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
					.create()

	override suspend fun load(): T = withContext(Dispatchers.IO) {
		gson.fromJson(configFetcher.fetchConfig(), type)
	}
}
