package com.telrenia.module.surveymodule.survey.support

/** One choice of a multiple-choice survey question. */
data class AnswerOption(val id: String?, val text: String?)

/** The answer type of a question answered in free text. */
object FreeText {
    const val KEY = "FreeText"
}
