package com.telrenia.module.surveymodule.survey.types;

/**
 * Abstract base with no members; SurveyContentBlock extends it.
 */
public abstract class SurveyType {

}
