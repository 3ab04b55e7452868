package com.telrenia.module.ptcore.media

import com.bumptech.glide.request.FutureTarget

import java.util.concurrent.ExecutionException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Simple implementation of an [IRequest] using a [FutureTarget]
 *
 * @param viewTarget An initialized [FutureTarget] ready to load images.
 */
class GlideViewTargetRequest<T>(private val viewTarget: FutureTarget<T>) : IRequest<T> {

    /**
     * viewTarget.get() blocks inside a GlobalScope coroutine, and both listeners then run on the
     * main thread. An exception from listener goes to errorListener; without errorListener,
     * failures are dropped.
     */
    override fun get(listener: (T) -> Unit, errorListener: ((Exception) -> Unit)?) {
        GlobalScope.launch {
            val resource = try {
                viewTarget.get()
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) {
                    errorListener?.invoke(ex)
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                try {
                    listener(resource)
                } catch (ex: Exception) {
                    errorListener?.invoke(ex)
                }
            }

        }
    }

    /**
     * Loads the result on the IO dispatcher.
     */
    override suspend fun getAsync(): T = withContext(Dispatchers.IO) {
        // The blocking call runs on IO so the caller's thread is not held.
        viewTarget.get()
    }

    /**
     * Blocks until the image is loaded.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun get(): T = viewTarget.get()
}
