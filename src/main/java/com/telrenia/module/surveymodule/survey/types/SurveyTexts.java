package com.telrenia.module.surveymodule.survey.types;

import com.telrenia.module.ptcore.models.PTText;

public final class SurveyTexts {
    public final PTText getHeaderText() {
        throw null;
    }

    public final PTText getBodyText() {
        throw null;
    }

    public final PTText getFooterText() {
        throw null;
    }
}
