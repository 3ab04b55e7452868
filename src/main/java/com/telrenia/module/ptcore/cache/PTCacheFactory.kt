/*
 * Supplies cache providers: a default one, or one kept apart by a namespace.
 */
package com.telrenia.module.ptcore.cache

interface PTCacheFactory {
    fun getDefaultCacheProvider(): PTCacheProvider
    fun getCacheProvider(namespace: String): PTCacheProvider
}
