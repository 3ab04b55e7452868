/*
 * Loads a survey for one module config and platform survey id into LiveData and queues its answers
 * for upload. loadSurveyForm runs the repository call in viewModelScope and posts Data or Error.
 * submitSurvey hands the answers to PTSurveyWorker through WorkManager.
 */
package com.telrenia.module.surveymodule.survey

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.telrenia.module.formmodule.form.support.FormStyleLoader
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel
import com.telrenia.module.ptcore.models.PTResult
import com.telrenia.module.surveymodule.survey.support.PTSurveyWorker
import com.telrenia.module.surveymodule.survey.support.PTSurveysRepository
import com.telrenia.module.surveymodule.survey.types.SurveyForm
import kotlinx.coroutines.launch

class SurveyViewModel(
    private val moduleConfigId: String,
    private val eventPlatformSurveyId: String
) : PTBaseViewModel<PTFormStyle>() {

    /**
     * api comes from PTBaseViewModel; the same object also supplies platformEventId for
     * submissions.
     */
    private val surveyService = PTSurveysRepository(api)
    private val surveyForm: MutableLiveData<PTResult<SurveyForm>> by lazy {
        MutableLiveData<PTResult<SurveyForm>>()
    }

    /**
     * Read-only view of surveyForm for the fragment to observe.
     */
    val surveyForm2: LiveData<PTResult<SurveyForm>>
        get() = surveyForm

    /**
     * Form styles are loaded by a FormStyleLoader built on the given fetcher.
     */
    protected override fun makeTemplateLoader(
        context: Context,
        templateFetcher: IJsonConfigFetcher
    ): IPTTemplateLoader<PTFormStyle> =
        FormStyleLoader(templateFetcher)

    /**
     * Each call starts a new load; postValue lets the result be set from the coroutine, and any
     * thrown error becomes PTResult.Error instead of escaping. No Loading value is posted.
     */
    fun loadSurveyForm() {
        viewModelScope.launch {
            surveyForm.postValue(
                try {
                    PTResult.Data(surveyService.loadSurvey(moduleConfigId, eventPlatformSurveyId))
                } catch (e: Throwable) {
                    PTResult.Error(e)
                }
            )
        }
    }

    /**
     * The request carries the event id, survey id and answers as JSON, and the CONNECTED
     * constraint holds it until a network is available.
     */
    fun submitSurvey(survey: PTForm) {
        val submitConstraints = with(androidx.work.Constraints.Builder()) {
            setRequiredNetworkType(androidx.work.NetworkType.CONNECTED)
            build()
        }

        val submitWorker = with(OneTimeWorkRequestBuilder<PTSurveyWorker>()) {
            setInputData(
                workDataOf(
                    "EVENT_ID" to api.platformEventId,
                    "SURVEY_ID" to survey.id,
                    "ANSWERS" to survey.toJson()
                )
            )
            setConstraints(submitConstraints)
            build()
        }

        WorkManager.getInstance(PTCore.core.context).enqueue(submitWorker)
    }
}
