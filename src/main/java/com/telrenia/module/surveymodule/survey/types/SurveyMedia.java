/*
 * Declares an empty final class; SurveyContentBlock holds one as its media.
 */
package com.telrenia.module.surveymodule.survey.types;

public final class SurveyMedia {

}
