package com.telrenia.module.surveymodule.survey.types;

import com.telrenia.module.surveymodule.survey.support.AnswerOption;

import java.util.List;

/** A survey's question as the PT server sends it (JSON): its answers' type and, for a choice, the options. */
public final class SurveyQuestion {
    private String id;

    private String prompt;

    private String answerType;
    private List<AnswerOption> answerOptions;

    public final String getId() {
        return id;
    }

    public final String getPrompt() {
        return prompt;
    }

    public final String getAnswerType() {
        return answerType;
    }

    /**
     * Returns the field itself, not a copy, so callers' changes to the list show here. The field
     * is never assigned in this class, so this may be null.
     */
    public final List<AnswerOption> getAnswerOptions() {
        return answerOptions;
    }
}
