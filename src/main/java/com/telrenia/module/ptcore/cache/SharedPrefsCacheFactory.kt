/*
 * Creates cache providers backed by private SharedPreferences files, one file per namespace, with
 * DEFAULT naming the default provider's file.
 */
package com.telrenia.module.ptcore.cache

import android.content.Context

private const val DEFAULT = "CACHE"

class SharedPrefsCacheFactory(private val context: Context): PTCacheFactory {
    override fun getDefaultCacheProvider(): PTCacheProvider {
        return getCacheProvider(DEFAULT)
    }

    override fun getCacheProvider(namespace: String): PTCacheProvider {
        return SharedPrefsCacheProvider(context, namespace)
    }

}
