package com.telrenia.module.surveymodule.survey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates SurveyViewModel with the stored config and platform survey ids and casts it to T,
 * whatever modelClass is requested.
 */
class SurveyViewModelFactory(
    private val configId: String,
    private val platformSurveyId: String
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SurveyViewModel(configId, platformSurveyId) as T
    }
}
