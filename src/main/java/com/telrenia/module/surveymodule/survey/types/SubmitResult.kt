package com.telrenia.module.surveymodule.survey.types

import okhttp3.ResponseBody
import retrofit2.Response

/** The PT server's answer to a survey submission: successful or not, by its HTTP status. */
typealias SubmitResult = Response<ResponseBody>
