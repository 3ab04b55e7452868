/*
 * Converts a raw badge-circuit config into the PTBadgeTemplate used to show badges. The raw class
 * and the fetcher go to the parent loader, and toInternalType maps one raw template field by
 * field.
 */
package com.telrenia.module.ptbadges.support

import com.telrenia.module.ptbadges.types.BadgeCircuitTemplate
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.api.templates.PTTemplateConversionLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.api.types.raw.toColor

class BadgesLoader(templateFetcher: IJsonConfigFetcher)
    : PTTemplateConversionLoader<BadgeCircuitTemplate, PTBadgeTemplate>(BadgeCircuitTemplate::class.java, templateFetcher) {

    /**
     * Columns default to 2 when the list section or its count is missing. Every other field is
     * null when any step of its path is missing. For example, if detail is present but title is
     * absent, nameColor is null.
     */
    override fun toInternalType(raw: BadgeCircuitTemplate): PTBadgeTemplate = PTBadgeTemplate(
        columns = raw.list?.columnCount?.toInt() ?: 2,
        header = raw.detail?.header?.toPTImage(),
        bg = raw.list?.background?.toPTImage(),
        nameColor = raw.detail?.title?.font?.color?.toColor(),
        descColor = raw.detail?.description?.font?.color?.toColor(),
        bgColor = raw.detail?.background?.color?.toColor(),
        closeBtnBgColor = raw.detail?.closeBtn?.asset?.color?.toColor(),
        closeBtnTextColor = raw.detail?.closeBtn?.label?.font?.color?.toColor(),
        closeBtn = raw.detail?.closeBtn?.toPTButton()
    )
}
