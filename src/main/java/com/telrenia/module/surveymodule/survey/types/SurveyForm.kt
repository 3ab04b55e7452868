package com.telrenia.module.surveymodule.survey.types

import com.telrenia.module.formmodule.StringRes
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.formmodule.form.types.PTFormItemValue
import com.telrenia.module.ptcore.models.PTText
import com.telrenia.module.surveymodule.survey.support.AnswerOption

/**
 * A survey of one question: a free text answer or a choice among [answerOptions]. Once the attendee has taken part,
 * [texts] says so and no form is shown.
 */
class SurveyForm(
    val media: SurveyMedia?,
    val prompt: String?,
    val isFreeText: Boolean,
    val answerOptions: List<AnswerOption?>,
    val isParticipated: Boolean,
    val surveyId: String? = null,
    val questionId: String? = null
) {
    /** The question as a form, sent back under [surveyId]. */
    val form: PTForm = PTForm(surveyId, listOf(
        if (isFreeText) {
            PTFormItem.Text(questionId, prompt, true, PTFormItem.Text.InputType.GENERIC_TEXT, PTFormItemValue.Single())
        } else {
            val options = answerOptions.mapNotNull { it?.text }.toSet()
            PTFormItem.Multi(questionId, prompt, true, options, true, PTFormItemValue.Multi())
        }
    ))

    /** What the completed state shows (title, text, button), or null while the survey is still to be taken. */
    val texts: SurveyTexts? = if (!isParticipated) null else SurveyTexts(
        PTText.Res(StringRes.survey_already_taken_msg),
        PTText.Res(android.R.string.ok),
        PTText.Res(StringRes.survey_already_taken)
    )

    override fun toString(): String = "SurveyForm(id=$surveyId, prompt=$prompt, freeText=$isFreeText, participated=$isParticipated)"
}
