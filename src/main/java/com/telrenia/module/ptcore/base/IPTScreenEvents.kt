package com.telrenia.module.ptcore.base

/** Implemented by a host (activity or fragment) that wants to know which PT screen is shown, e.g. for analytics. */
interface IPTScreenEvents {
    fun onScreenViewed(screenName: String)
}
