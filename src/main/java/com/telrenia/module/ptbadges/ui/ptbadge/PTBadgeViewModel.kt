/*
 * Loads the badges for one badge id. loadBadges first obtains the style template from the base
 * class, then hands the template and the id to a BadgeRepository bound to viewModelScope. The
 * template itself comes from the BadgesLoader built in makeTemplateLoader.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.telrenia.module.ptbadges.support.BadgeRepository
import com.telrenia.module.ptbadges.support.BadgesLoader
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel

class PTBadgeViewModel(private val badgeId: String) : PTBaseViewModel<PTBadgeTemplate>() {
    private val repo = BadgeRepository(api, viewModelScope)

    /**
     * Returns whatever repo.getAll produces. The fragment reads it as a pair of a badge list and a
     * nullable template.
     */
    suspend fun loadBadges() = getStyleTemplate().let {
        repo.getAll(badgeId, it)
    }

    override fun makeTemplateLoader(
        context: Context,
        templateFetcher: IJsonConfigFetcher
    ): IPTTemplateLoader<PTBadgeTemplate> {
        return BadgesLoader(templateFetcher)
    }
}
