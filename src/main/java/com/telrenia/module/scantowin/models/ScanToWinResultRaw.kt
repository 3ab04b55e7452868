package com.telrenia.module.scantowin.models

/** The scan-to-win answer as the PT server sends it (JSON). */
data class ScanToWinResultRaw(
    val isWinner: Boolean? = null,
    val message: String? = null
) {
    fun toPTScanToWinResult(): PTScanToWinResult = PTScanToWinResult(isWinner ?: false, message.orEmpty())
}
