/*
 * Retrofit endpoint that fetches an attendee's info as raw JSON, addressed by brand, event and
 * attendee token, and returned as a Deferred for coroutine callers.
 */
package com.telrenia.module.ptcore.api

import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

internal interface MobileAppApi {
    @Headers("Content-type: application/json")
    @GET("brand/{brandId}/event/{eventId}/attendee/tokens/{attendeeToken}")
    fun getAttendeeInfo(@Path("brandId") brandId: String,
                        @Path("eventId") eventId: String,
                        @Path("attendeeToken") attendeeToken: String): Deferred<Response<JsonObject>>
}
