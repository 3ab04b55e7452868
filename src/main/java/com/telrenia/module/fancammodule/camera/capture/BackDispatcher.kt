/*
 * A function object that, when invoked, calls onBack on the listener it receives.
 */
package com.telrenia.module.fancammodule.camera.capture

internal object BackDispatcher : (OnBackListener) -> Unit {
    override fun invoke(listener: OnBackListener) {
        listener.onBack()
    }
}
