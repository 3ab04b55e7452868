package com.telrenia.module.surveymodule.survey.types;

import com.telrenia.module.ptcore.models.PTText;

/**
 * Holds a survey's header, body and footer texts, fixed at construction and read back through
 * getters.
 */
public final class SurveyTexts {
    private final PTText headerText;

    private final PTText bodyText;

    private final PTText footerText;

    /**
     * The arguments are stored as given, with no null checks.
     */
    public SurveyTexts(PTText headerText, PTText bodyText, PTText footerText) {
        this.headerText = headerText;
        this.bodyText = bodyText;
        this.footerText = footerText;
    }

    public final PTText getHeaderText() {
        return headerText;
    }

    public final PTText getBodyText() {
        return bodyText;
    }

    public final PTText getFooterText() {
        return footerText;
    }
}
