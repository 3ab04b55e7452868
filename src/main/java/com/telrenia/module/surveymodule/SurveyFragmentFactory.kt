/*
 * Builds a SurveyFragment for the given config and platform survey ids, which its onViewCreated
 * reads back from arguments under CONFIG_ID and PLATFORM_SURVEY_ID. A non-null fetcher is first
 * stored as a parcelable under TEMPLATE_FETCHER.
 */
@file:JvmName("SurveyFragmentFactory")

package com.telrenia.module.surveymodule

import android.os.Bundle
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withParams
import com.telrenia.module.surveymodule.survey.SurveyFragment

fun createSurveyFragment(
        hub: PTHub,
        configId: String,
        platformSurveyId: String,
        fetcher: IJsonConfigFetcher?
): SurveyFragment {
    val fragment = SurveyFragment()

    fetcher?.let {
        val arguments = Bundle()
        arguments.putParcelable("TEMPLATE_FETCHER", it)
        fragment.arguments = arguments
    }

    return fragment.withParams(
            "CONFIG_ID" to configId,
            "PLATFORM_SURVEY_ID" to platformSurveyId
    )
}
