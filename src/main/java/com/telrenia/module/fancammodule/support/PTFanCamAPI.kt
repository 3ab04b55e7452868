/*
 * Declares three Retrofit HTTP calls for the fan-cam feature, each returning a Deferred that
 * callers await. These calls fetch overlays from a caller-supplied URL, list the photos tagged for
 * an attendee, and upload one photo as a multipart part.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.fancammodule.types.RawPhoto
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

internal interface PTFanCamAPI {

    @Headers("Content-type: application/json")
    @GET
    fun getV2Overlays(
        @Url url: String,@Header("Authorization") authHeader:String,): Deferred<Response<ResponseBody>>

    @Headers("Content-type: application/json")
    @GET("brand/{brandId}/event/{eventId}/attendee/tags/{attendeeToken}")
    fun getV2Photos(
        @Path("brandId") brandId: String,
        @Path("eventId") eventId: String,
        @Path("attendeeToken") token: String,
    ): Deferred<List<RawPhoto>>

    /**
     * The photo travels as the single multipart part, streamId goes into the query string, and the
     * other three arguments become request headers.
     */
    @Multipart
    @POST("brand/{brandId}/event/{eventId}/photos")
    fun postV2Photo(
        @Path("brandId") brandId: String,
        @Path("eventId") eventId: String,
        @Query("streamId") streamId: String,
        @Part body: MultipartBody.Part,
        @Header("Thuzi-OS") os: String,
        @Header("DeviceId") dId: String,
        @Header("Thuzi-QR") qr: String
    ): Deferred<Response<ResponseBody>>
}
