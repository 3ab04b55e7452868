/*
 * Declares a single no-argument callback, onCompleted, with no result.
 */
package com.telrenia.module.surveymodule.survey;

public interface SurveyCompletionListener {
    void onCompleted();
}
