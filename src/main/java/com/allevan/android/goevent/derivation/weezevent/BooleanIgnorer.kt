/*
 * Function object that takes a Boolean and does nothing with it.
 */
package com.allevan.android.goevent.derivation.weezevent

internal object BooleanIgnorer : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // no-op
    }
}
