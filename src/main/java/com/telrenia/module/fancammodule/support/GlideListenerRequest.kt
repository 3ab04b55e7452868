package com.telrenia.module.fancammodule.support

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telrenia.module.ptcore.media.IRequest
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * PTRequest to implement loading of a resource using Glide through a [RequestListener].
 */
internal class GlideListenerRequest<T> : IRequest<T>, RequestListener<T> {

    /**
     * The lock and condition only coordinate the blocking get() with the two listener callbacks.
     */
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()

    private var resource: T? = null
    private var exception: Exception? = null

    private var successCallback: ((T)->Unit)? = null
    private var errorCallback: ((Exception)->Unit)? = null



    /**
     * Function to get resource from the request asynchronously.
     *
     * @param successCallback Callback to get the resource.
     * @param errorCallback Callback to get the loading error.
     *
     */
    override fun get(successCallback: (T)->Unit,  errorCallback: ((Exception)->Unit)?) {
        this.successCallback = successCallback
        this.errorCallback = errorCallback

        // If the resource arrived before get() was called, the callback fires immediately;
        // otherwise onResourceReady delivers it later.
        resource?.let { successCallback(it) }

        if (exception != null) {
            errorCallback?.invoke(exception!!)
        }
    }

    /**
     * Function to get resource from the request in a suspendable way.
     *
     * @return T. An object that is supplied with this resource.
     *
     * @throws Exception if get operation fails.
     *
     */
    override suspend fun getAsync(): T = withContext(Dispatchers.IO) {
        get()
    }

    /**
     * Method that is called when an exception occurs while loading.
     *
     * @param e Exception object that contains exception in detail.
     * @param model Image url.
     * @param target [Target] object.
     * @param isFirstResource [Boolean] value stating if the resource is first or not.
     *
     * @return [Boolean]. In this case, false suggesting the receiver's processing not complete.
     *
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<T>,
        isFirstResource: Boolean
    ): Boolean {
        exception = e

        lock.withLock {
            // Wakes every thread blocked in get() so it can observe the failure.
            condition.signalAll()
        }

        // The error callback runs only when Glide supplies an exception; a null one still wakes
        // waiters.
        e?.let { errorCallback?.invoke(it) }

        return false // return true if we handle the exception ourselves, false to dispatch to Glide's default handler
    }

    /**
     * Method that is called when the PTImage has been loaded.
     *
     * @param resource The object that was loaded.
     * @param model The url of the loaded image.
     * @param target Target object.
     * @param dataSource [DataSource] type.
     * @param isFirstResource [Boolean] value stating if the resource is first or not.
     *
     * @return [Boolean]. In this case, false suggesting the receiver's processing not complete.
     *
     */
    override fun onResourceReady(
        resource: T,
        model: Any?,
        target: Target<T>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        successCallback?.invoke(resource)

        this.resource = resource

        // signalAll releases all threads waiting in get(), not just one.
        lock.withLock {
            condition.signalAll()
        }

        return false // false to propagate the resource to the target, true if we consumed it
    }

    /**
     * Method is get resource from the request.
     *
     * @return T. An object that is supplied with this resource.
     *
     * @throws Exception if get operation fails.
     *
     */
    override fun get(): T {
        // Once a resource is stored, callers return without taking the lock.
        resource?.let {
            return it
        }

        return lock.withLock {
            // Only wait while neither a resource nor an error has arrived yet
            if (resource == null && exception == null) {
                // await releases the lock while waiting and reacquires it before returning.
                condition.await()
            }

            resource?.let {
                return@withLock it
            }

            exception?.let {
                throw RuntimeException("PTImage loading failed", it)
            }

            // Reached when woken with neither a resource nor an exception, such as onLoadFailed
            // receiving a null exception.
            throw RuntimeException("Failed to load PTImage!")
        }
    }
}
