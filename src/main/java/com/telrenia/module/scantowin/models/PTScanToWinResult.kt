package com.telrenia.module.scantowin.models

/** The outcome of a scan: whether the attendee won, and the message to pass on. */
data class PTScanToWinResult(val isWinner: Boolean, val msg: String)
