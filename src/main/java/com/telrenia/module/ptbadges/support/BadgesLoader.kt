package com.telrenia.module.ptbadges.support

import com.telrenia.module.ptbadges.types.BadgeCircuitTemplate
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.api.templates.PTTemplateConversionLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.api.types.raw.toColor

class BadgesLoader(templateFetcher: IJsonConfigFetcher)
    : PTTemplateConversionLoader<BadgeCircuitTemplate, PTBadgeTemplate>(BadgeCircuitTemplate::class.java, templateFetcher) {

    override fun toInternalType(raw: BadgeCircuitTemplate): PTBadgeTemplate? = PTBadgeTemplate(
        columnCount = raw.list?.columnCount?.toInt() ?: 2,
        headerImage = raw.detail?.header?.toPTImage(),
        background = raw.list?.background?.toPTImage(),
        detailTitleColor = raw.detail?.title?.font?.color?.toColor(),
        detailTextColor = raw.detail?.description?.font?.color?.toColor(),
        detailBackgroundColor = raw.detail?.background?.color?.toColor(),
        closeButtonAssetColor = raw.detail?.closeBtn?.asset?.color?.toColor(),
        closeButtonFontColor = raw.detail?.closeBtn?.label?.font?.color?.toColor(),
        closeButton = raw.detail?.closeBtn?.toPTButton()
    )
}
