/*
 * Preloads a badge screen's media so it can show without waiting on downloads. The base class
 * obtains the template through the loader from getTemplateLoader and hands it to handleTemplate,
 * which fetches the badges and queues each image.
 */
package com.telrenia.module.ptbadges

import android.content.Context
import com.telrenia.module.ptbadges.support.BadgeRepository
import com.telrenia.module.ptbadges.support.BadgesLoader
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.ptcore.preload.PTTemplatePreload

class PTBadgesPreload(private val badgeId: String, templateFetcher: IJsonConfigFetcher? = null): PTTemplatePreload<PTBadgeTemplate>(templateFetcher) {
    /**
     * No work of its own; all preloading happens in handleTemplate.
     */
    override suspend fun run() { }

    override suspend fun handleTemplate(template: PTBadgeTemplate?) {
        // Badges are fetched even when the template is null, so their images still get preloaded.
        val badges = BadgeRepository(api()).getBadges(badgeId)
        template?.bg?.let{ ml().preload(PTMedia(it)) }
        template?.header?.let{ ml().preload(PTMedia(it)) }
        template?.closeBtn?.bg?.let{ ml().preload(PTMedia(it)) }
        // Each badge can add two images, earned and unearned; missing URLs are skipped.
        badges.forEach {
            it.earnedImageUrl?.let { img -> ml().preload(PTMedia(img)) }
            it.unearnedImageUrl?.let { img -> ml().preload(PTMedia(img)) }
        }
    }

    override fun getTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<PTBadgeTemplate> {
        // The context is not used; only the fetcher reaches the loader.
        return BadgesLoader(templateFetcher)
    }
}
