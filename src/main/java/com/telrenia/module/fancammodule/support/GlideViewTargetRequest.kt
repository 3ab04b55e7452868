package com.telrenia.module.fancammodule.support

import com.bumptech.glide.request.FutureTarget
import com.telrenia.module.ptcore.media.IRequest
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * PTRequest to implement loading of a resource using Glide through a [FutureTarget].
 */
internal class GlideViewTargetRequest<T>(
    private val request: FutureTarget<T>
) : IRequest<T> {

    /**
     * Function to get resource from the request asynchronously.
     *
     * @param successCallback Callback to get the resource.
     * @param errorCallback Callback to get an error thrown by the success callback.
     *
     */
    override fun get(successCallback: (T)->Unit, errorCallback: ((Exception)->Unit)?) {
        // FutureTarget.get() blocks, so the load runs in a coroutine off the caller's thread, and
        // both callbacks are switched to the main thread.
        GlobalScope.launch {
            val resource = try {
                request.get()
            } catch (e: Exception) {
                // Load failures go to errorCallback, and the return skips the success path.
                withContext(Dispatchers.Main) { errorCallback?.invoke(e) }
                return@launch
            }

            withContext(Dispatchers.Main) {
                try {
                    successCallback(resource)
                } catch (e: Exception) {
                    // Exceptions thrown by successCallback itself are also routed to
                    // errorCallback.
                    errorCallback?.invoke(e)
                }
            }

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
        // Runs on the IO dispatcher because get() blocks until the load completes or fails.
        request.get()
    }

    /**
     * Method that is blocking and waits to get resource from the request.
     *
     * @return T. An object that is supplied with this resource.
     *
     * @throws Exception if get operation fails.
     *
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun get(): T {
        // Blocks the calling thread until Glide finishes the load.
        return request.get()
    }
}
