package com.telrenia.module.surveymodule.survey.types;

public final class SurveyContentBlock extends SurveyType {
    public final SurveyMedia getMedia() {
        throw null;
    }
}
