package com.telrenia.module.surveymodule.survey.types;

public final class SurveyQuestion {
    public final String getPrompt() {
        throw null;
    }

    public final SurveyOption getAnswerType() {
        throw null;
    }
}
