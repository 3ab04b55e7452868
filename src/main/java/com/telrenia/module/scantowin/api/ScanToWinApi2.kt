package com.telrenia.module.scantowin.api

import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.scantowin.models.PTScanToWinResult

/** Sends the attendee's QR code to a scan-to-win game of the PT server and returns the outcome. */
internal class ScanToWinApi2(private val api: PTApi) {

    private val service: ScanToWinApi = api.retrofit.create(ScanToWinApi::class.java)

    suspend fun scan(scanToWinId: String): PTScanToWinResult {
        val qr = api.qrCode()
        return service.checkResult(
            api.mobileAppId, scanToWinId, qr, api.platformEventId, api.os, api.deviceId(), qr
        ).await().toPTScanToWinResult()
    }
}
