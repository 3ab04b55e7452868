/*
 * Loads a survey block from the server and turns it into a form that says whether this device has
 * already responded, and posts answers back. Participation is read first from a local cache flag
 * named "survey_" plus the id, and only asks the server when that flag is unset. A successful
 * submit sets the flag for its surveyId. Each request carries the app id, event id, OS, device id
 * and qr value.
 */
package com.telrenia.module.surveymodule.survey.support

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.repositories.PTRepository
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.surveymodule.survey.types.SubmitResult
import com.telrenia.module.surveymodule.survey.types.SurveyBlock
import com.telrenia.module.surveymodule.survey.types.SurveyForm

class PTSurveysRepository(private val api: PTApi) : PTRepository(api) {
    private val cacheProvider: PTCacheProvider = PTCore.getCore().cache
    private val surveysApi: PTSurveysApi = retrofit().create(PTSurveysApi::class.java)

    suspend fun checkParticipation(surveyId: String): Boolean {
        // The server returns every item this device responded to; the loop returns true on the
        // first EventAppId match and false for an empty list.
        val participation = surveysApi.getParticipation(mobileAppId, eventId(), "RespondedToSurvey", os(), deviceId(), qr()).await()
        for (element in participation) {
            if (element.asJsonObject["EventAppId"].asString == surveyId) {
                return true
            }
        }
        return false
    }

    private val mobileAppId: String
        get() = PTCore.getCore().mobileAppId

    suspend fun loadSurvey(surveyId: String, eventAppId: String): SurveyForm {
        val surveys = surveysApi.getSurveys(mobileAppId, surveyId, eventAppId, eventId(), os(), deviceId(), qr()).await()
        return rawToForm(surveys, eventAppId)
    }

    private suspend fun rawToForm(rawSurvey: SurveyBlock, eventAppId: String): SurveyForm {
        // A missing question or option list yields an empty list here, but the prompt and answer
        // type below use !! and throw when the question is missing.
        val answerOptions: List<AnswerOption?> = rawSurvey.question?.answerOptions ?: ArrayList<AnswerOption?>()
        // Already answered surveys are remembered locally; otherwise ask the server
        val isParticipated: Boolean = if (cacheProvider.getBoolean("survey_$eventAppId")) {
            true
        } else {
            checkParticipation(eventAppId)
        }
        return SurveyForm(
                rawSurvey.content?.media,
                rawSurvey.question!!.prompt,
                rawSurvey.question!!.answerType == FreeText.KEY,
                answerOptions,
                isParticipated,
                eventAppId,
                rawSurvey.question?.id)
    }

    suspend fun submitSurvey(surveyId: String, surveyData: String): SubmitResult {
        // surveyData must be JSON text; its parsed tree is sent unchanged as Responses.
        val responses = JsonParser().parse(surveyData)
        val request = JsonObject()
        request.addProperty("DeviceId", deviceId())
        request.addProperty("EventsPlatformSurveyId", surveyId)
        request.add("Responses", responses)
        val result = surveysApi.submitSurvey(mobileAppId, request, api.platformEventId, os(), deviceId(), qr()).await()
        // A failed submit leaves the cache flag unset, so later loads still ask the server.
        return if (!result.isSuccessful) {
            result
        } else {
            cacheProvider.storeBoolean("survey_$surveyId", true)
            result
        }
    }

}
