package com.telrenia.module.eventpass

/** A parent fragment that shows the pass over its content and closes it on request. */
interface PassHost {
    fun dismissPass(animated: Boolean)
}
