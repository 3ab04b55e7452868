/*
 * A single-method callback that delivers one result of type R, so a lambda can implement it.
 */
package com.allevan.android.goevent.modules.ordering

fun interface ResultCallback<R> {
    fun onResult(result: R)
}
