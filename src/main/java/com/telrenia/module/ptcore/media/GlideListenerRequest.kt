/*
 * Bridges Glide's listener callbacks to IRequest by storing the loaded resource or the failure.
 * The outcome goes either to registered callbacks or to threads blocked in get(). onResourceReady
 * and onLoadFailed record it and then signal a condition under the shared lock. get() waits on
 * that condition until a result exists or the load has failed. Callbacks registered after the
 * outcome are invoked at once with the stored value.
 */
package com.telrenia.module.ptcore.media

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Simple implementation of an [IRequest] using a [RequestListener]
 */
class GlideListenerRequest<T> : IRequest<T>, RequestListener<T> {

    private val lock: ReentrantLock = ReentrantLock()
    private val condition: Condition = this.lock.newCondition()
    private var listener: ((T) -> Unit)? = null
    private var errorListener: ((Exception) -> Unit)? = null
    private var result: T? = null
    private var loadException: Exception? = null
    private var loadFailed: Boolean = false

    override fun get(listener: (T) -> Unit, errorListener: ((Exception) -> Unit)?) {
        this.listener = listener
        this.errorListener = errorListener

        // If loading already finished, the stored result or exception is delivered immediately.
        // Otherwise the listeners wait for Glide's later callback.
        result?.apply(listener)
        loadException?.apply {
            errorListener?.invoke(this)
        }
    }

    /**
     * Waits for the result on the IO dispatcher.
     */
    override suspend fun getAsync(): T = withContext(Dispatchers.IO) {
        get()
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        loadException = e
        loadFailed = true
        this.lock.withLock {
            this.condition.signalAll()
        }
        e?.apply {
            errorListener?.invoke(this)
        }
        // Returning false lets Glide continue its normal failure handling on the target.
        return false
    }

    override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        listener?.invoke(resource)
        result = resource
        this.lock.withLock {
            this.condition.signalAll()
        }
        return false
    }

    /**
     * Blocks until the image is loaded or loading has failed.
     */
    override fun get(): T {
        // Fast path that returns an already stored result without taking the lock.
        result?.run {
            return this
        }

        this.lock.withLock {
            // Re-checking state in a loop guards against spurious wakeups and outcomes recorded
            // before waiting began.
            while (this.result == null && !this.loadFailed) {
                this.condition.await()
            }

            this.result?.run {
                return this
            }
            this.loadException?.run {
                throw RuntimeException("PTImage loading failed", this)
            }
            // Reached when loading failed without an exception from Glide.
            throw RuntimeException("Failed to load PTImage!")
        }
    }
}
