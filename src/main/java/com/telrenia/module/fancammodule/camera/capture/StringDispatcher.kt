/*
 * A function object that hands its stored text to each callback passed to invoke.
 */
package com.telrenia.module.fancammodule.camera.capture

internal class StringDispatcher(private val text: String) : (StringCallback) -> Unit {
    override fun invoke(callback: StringCallback) {
        callback.onResult(text)
    }
}
