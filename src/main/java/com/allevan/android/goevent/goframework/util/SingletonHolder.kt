package com.allevan.android.goevent.goframework.util

/**
 * Base of the companion objects of singletons built from one argument: [from] builds the instance
 * on first call (once, across threads) and gives back the same one afterwards.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun from(appContext: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(appContext).also {
                instance = it
                creator = null
            }
        }
    }
}
