/*
 * Retrofit declarations of the survey calls: list the attendee's participations, fetch one survey
 * for an event app, and post answers. Each call puts the mobile app id in the path and the event
 * id in the query. The OS, device id and QR code go in headers, and Retrofit leaves out a header
 * whose value is null.
 */
package com.telrenia.module.surveymodule.survey.support

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telrenia.module.surveymodule.survey.types.SubmitResult
import com.telrenia.module.surveymodule.survey.types.SurveyBlock
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The PT survey endpoints (same headers as the other MobileApp services). */
interface PTSurveysApi {
    /** The attendee's participations of the given type: objects with the EventAppId they took part in. */
    @GET("services/MobileApp/{mobileAppId}/Participations")
    fun getParticipation(
        @Path("mobileAppId") mobileAppId: String,
        @Query("eventId") eventId: String,
        @Query("type") type: String,
        @Header("Thuzi-OS") os: String,
        @Header("DeviceId") deviceId: String?,
        @Header("Thuzi-QR") qr: String?
    ): Deferred<JsonArray>

    /**
     * Fetches one survey's block for an event app id, such as the EventAppId carried by a
     * participation object.
     */
    @GET("services/MobileApp/{mobileAppId}/Surveys/{surveyId}/EventApp/{eventAppId}")
    fun getSurveys(
        @Path("mobileAppId") mobileAppId: String,
        @Path("surveyId") surveyId: String,
        @Path("eventAppId") eventAppId: String,
        @Query("eventId") eventId: String,
        @Header("Thuzi-OS") os: String,
        @Header("DeviceId") deviceId: String?,
        @Header("Thuzi-QR") qr: String?
    ): Deferred<SurveyBlock>

    /**
     * Posts the answers as a JSON object body, and the fixed Content-type header declares it as
     * JSON.
     */
    @POST("services/MobileApp/{mobileAppId}/Surveys/Responses")
    @Headers("Content-type: application/json")
    fun submitSurvey(
        @Path("mobileAppId") mobileAppId: String,
        @Body request: JsonObject,
        @Query("eventId") eventId: String,
        @Header("Thuzi-OS") os: String,
        @Header("DeviceId") deviceId: String?,
        @Header("Thuzi-QR") qr: String?
    ): Deferred<SubmitResult>
}
