package com.telrenia.module.surveymodule.survey.types;

/**
 * Pairs one question with one content block; neither field is set here, so either getter may
 * return null.
 */
public final class SurveyBlock {
    private SurveyQuestion question;

    private SurveyContentBlock content;

    public final SurveyQuestion getQuestion() {
        return question;
    }

    public final SurveyContentBlock getContent() {
        return content;
    }
}
