/*
 * Declares a suspending key-value cache of strings, booleans, ints and longs. The getters always
 * return a non-null value, so has() is the way to tell a missing key from a stored one, and
 * reset() empties the cache.
 */
package com.telrenia.module.ptcore.cache

interface PTCacheProvider {

     suspend fun has(key:String):Boolean

     suspend fun storeString(key: String, value: String?)
     suspend fun getString(key: String): String

     suspend fun storeBoolean(key: String, value: Boolean)
     suspend fun getBoolean(key: String): Boolean

     suspend fun storeInt(key: String, value: Int)
     suspend fun getInt(key: String): Int

     suspend fun storeLong(key: String, value: Long)
     suspend fun getLong(key: String): Long

     suspend fun reset()

}
