/*
 * Offers three ways to obtain a loaded resource: callbacks, a blocking get, or a suspending
 * getAsync.
 */
package com.telrenia.module.ptcore.media

import java.util.concurrent.ExecutionException

interface IRequest<T> {

    fun get(onSuccess: (T) -> Unit, onError: ((e: Exception) -> Unit)? = null)

    @Throws(InterruptedException::class, ExecutionException::class)
    fun get(): T

    suspend fun getAsync(): T
}
