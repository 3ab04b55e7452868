/*
 * Sends one survey's answers taken from the job's input data. It uses the event's api when
 * EVENT_ID is given and the default one otherwise.
 */
package com.telrenia.module.surveymodule.survey.support

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.error

/** Sends a survey's answers (EVENT_ID, SURVEY_ID, ANSWERS) once the network allows; retried while the server refuses. */
class PTSurveyWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val eventId = inputData.getString("EVENT_ID")
        // A missing survey id or missing answers ends the job for good, since a retry could not
        // supply them.
        val surveyId = inputData.getString("SURVEY_ID") ?: return Result.failure()
        val answers = inputData.getString("ANSWERS") ?: return Result.failure()
        return try {
            val api = if (eventId != null) PTCore.core.getApiForEvent(eventId) else PTCore.core.getApiForEvent()
            // An unsuccessful response and any exception both ask WorkManager to run the job
            // again.
            if (PTSurveysRepository(api).submitSurvey(surveyId, answers).isSuccessful) Result.success() else Result.retry()
        } catch (e: Exception) {
            error(e, "Survey $surveyId not sent")
            Result.retry()
        }
    }
}
