/*
 * Serves a fetcher's JSON from the "cache_json" cache provider, keyed by path; only on a miss does
 * it call loadConfig and store the result.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import com.telrenia.module.ptcore.PTCore

private const val KEY_CACHE_JSON = "cache_json"

abstract class CachedJsonFetcher(val path: String): IJsonConfigFetcher
{
	override suspend fun fetchConfig(): String
	{
		val provider = PTCore.core.cacheFactory.getCacheProvider(KEY_CACHE_JSON)
		return if(provider.has(path))
		{
			provider.getString(path)
		}
		else
		{
			// If loading throws, nothing is stored and the next call tries again.
			val output = loadConfig()
			provider.storeString(path, output)
			output
		}
	}

	/**
	 * Fetching the config without using the cache or any other mechanism
	 */
	abstract suspend fun loadConfig(): String
}
