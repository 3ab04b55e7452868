/*
 * Suspend function of a CoroutineScope that fetches attendee info for the api's brand, event and
 * QR code and returns the response body.
 */
package com.telrenia.module.ptcore.api

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope

internal class PTApiGetTagsJsonClosure2x1(private val api: PTApi) : suspend (CoroutineScope) -> JsonObject? {
    override suspend fun invoke(scope: CoroutineScope): JsonObject? =
            api.mobileAppApi.getAttendeeInfo(api.brandId, api.platformEventId, api.qrCode()).await().body()
}
