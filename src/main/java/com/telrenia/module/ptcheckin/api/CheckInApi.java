/*
 * Declares a Retrofit endpoint that POSTs a check-in and yields a kotlinx Deferred of
 * CheckInResult.
 */
package com.telrenia.module.ptcheckin.api;

import com.telrenia.module.ptcheckin.models.CheckInResult;

import kotlinx.coroutines.Deferred;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

interface CheckInApi {
    @Headers("Content-type: application/json")
    @POST("brand/{brandId}/event/{eventId}/checkin/{moduleId}/{attendeeToken}")
    Deferred<CheckInResult> checkIn(@Path("brandId") String brandId, @Path("eventId") String eventId, @Path("moduleId") String moduleId, @Path("attendeeToken") String attendeeToken);


}
