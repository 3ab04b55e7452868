package com.telrenia.module.formmodule.form

/** Told when the user changes an item's answer; [throttle] for typing and sliding, which change often. */
interface FormDataObserver {
    fun onDataUpdated(throttle: Boolean)
}
