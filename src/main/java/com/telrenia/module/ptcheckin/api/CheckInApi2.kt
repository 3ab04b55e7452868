package com.telrenia.module.ptcheckin.api

import android.content.Context
import com.telrenia.module.ptcheckin.models.PTCheckIn
import com.telrenia.module.ptcore.api.PTApi

/** Checks the attendee in to a PT check-in module and builds the screen from the answer and the template. */
internal class CheckInApi2(private val context: Context, private val api: PTApi) {

    private val service: CheckInApi = api.retrofit.create(CheckInApi::class.java)

    /**
     * With [checkIn] the attendee is checked in and what the server answers replaces the template's parts;
     * without it only the template is used (preloading).
     */
    suspend fun loadCheckIn(moduleId: String, checkIn: Boolean, template: PTCheckIn?): PTCheckIn {
        val empty = PTCheckIn(null, null, null, null)
        if (!checkIn) return template ?: empty
        val result = service.checkIn(api.brandId, api.platformEventId, moduleId, api.qrCode()).await()
        val base = template ?: empty
        return PTCheckIn(
            result.badge?.toPTMedia() ?: base.aqImg,
            base.bg,
            result.title?.toPTTextStyle() ?: base.title,
            result.subtitle?.toPTTextStyle() ?: base.subtitle
        )
    }
}
