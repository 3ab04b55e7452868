package com.telrenia.module.surveymodule.survey.types;

/**
 * SurveyType subtype carrying one media item, exposed read-only.
 */
public final class SurveyContentBlock extends SurveyType {
    private SurveyMedia media;

    public final SurveyMedia getMedia() {
        return media;
    }
}
