/*
 * Turns a routing request into a survey fragment. The base factory gets two fixed strings.
 * getFragment fetches the shared hub from PTCore and rejects a null content id. It then passes the
 * hub, local module id, content id and stored fetcher to SurveyFragmentFactory.
 */
package com.telrenia.module.surveymodule.survey;

import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.PTHub;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.PTBaseFragment;
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory;
import com.telrenia.module.surveymodule.SurveyFragmentFactory;

import java.util.Map;

public final class SurveyConfigFactory extends PTConfigFragmentFactory {
    private final IJsonConfigFetcher configFetcher;

    public SurveyConfigFactory(IJsonConfigFetcher configFetcher) {
        super("survey", "platformModuleId");
        this.configFetcher = configFetcher;
    }

    @Override
    public PTBaseFragment getFragment(String platformModuleId, String localModuleId,
                                      String contentId, Map<String, String> slugs) {
        PTHub ptHub = PTCore.Companion.hub();
        // Only contentId is checked: platformModuleId and slugs are ignored, and localModuleId is
        // passed on even when null.
        if (contentId == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        // The same fetcher instance from construction is reused for every fragment this factory
        // creates.
        return SurveyFragmentFactory.createSurveyFragment(ptHub, localModuleId, contentId, configFetcher);
    }
}
