package com.telrenia.module.surveymodule.survey.types;

/** A survey's question as the PT server sends it (JSON). */
public final class SurveyQuestion {
    private String id;

    private String prompt;

    private String answerType;

    public final String getId() {
        return id;
    }

    public final String getPrompt() {
        return prompt;
    }

    public final String getAnswerType() {
        return answerType;
    }
}
