/*
 * Base for repositories that exposes selected parts of one PTApi to subclasses: event id, OS name,
 * QR code, Retrofit and the update trigger. Its deviceId asks the provider directly, bypassing the
 * cache that PTApi.deviceId uses.
 */
package com.telrenia.module.ptcore.api.repositories

import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.UpdateTrigger
import retrofit2.Retrofit

abstract class PTRepository(api: PTApi) {
    private val api: PTApi = api
    protected suspend fun deviceId(): String? = api.idProvider.getDeviceId()
    protected fun eventId(): String = api.platformEventId
    protected fun os(): String = api.os
    protected suspend fun qr(): String? = api.qrCode()
    protected fun retrofit(): Retrofit = api.retrofit
    fun updTrigger(): UpdateTrigger = api.updateTrigger
}
