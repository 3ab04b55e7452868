package com.telrenia.module.eventpass.interfaces

/** Implemented by a host activity or fragment of the event pass. */
interface PassListener {
    fun onShown()
    fun onDismiss()
    /** Returns true when the listener handled the scan button itself. */
    fun canDismiss(): Boolean
}
