/*
 * Preloads a survey screen. The form-style template is fetched through FormStyleLoader. Then its
 * background and submit-button images are preloaded, and the survey itself is loaded through the
 * repository.
 */
package com.telrenia.module.surveymodule.survey.support

import android.content.Context
import com.telrenia.module.formmodule.form.support.FormStyleLoader
import com.telrenia.module.formmodule.form.types.PTFormStyle
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.ptcore.preload.PTTemplatePreload

/** Pre-loads a survey: the form style's images and the survey itself (question and whether it was taken). */
class SurveyPreload(
    private val configId: String,
    private val platformSurveyId: String,
    fetcher: IJsonConfigFetcher?
) : PTTemplatePreload<PTFormStyle>(fetcher) {

    /**
     * Runs even when the template is null: the images are skipped, but the survey for configId and
     * platformSurveyId is still loaded.
     */
    override suspend fun handleTemplate(template: PTFormStyle?) {
        template?.bg?.let { ml().preload(PTMedia(it)) }
        template?.submitButton?.bg?.let { ml().preload(PTMedia(it)) }
        PTSurveysRepository(api()).loadSurvey(configId, platformSurveyId)
    }

    override fun getTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<PTFormStyle> {
        return FormStyleLoader(templateFetcher)
    }
}
