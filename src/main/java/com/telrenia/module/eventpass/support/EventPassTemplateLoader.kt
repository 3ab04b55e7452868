/*
 * Converts the fetched raw EventPassTemplate into the PTEventPassTemplate used by the screens.
 * Missing background and pass frame images fall back to local drawables, while missing buttons and
 * the scanner overlay stay null. EventPassTemplatePreload and ScannerViewModel both use this
 * loader.
 */
package com.telrenia.module.eventpass.support

import com.telrenia.module.eventpass.EventPassDrawables
import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.eventpass.models.EventPassTemplate
import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.ptcore.api.templates.PTTemplateConversionLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTImage

/**
 * Template loader for event template
 */
class EventPassTemplateLoader(templateFetcher: IJsonConfigFetcher) :
    PTTemplateConversionLoader<EventPassTemplate, PTEventPassTemplate>(
        EventPassTemplate::class.java, templateFetcher) {

    /**
     * default background image
     */
    private val defaultBackground = PTImage.Local(EventPassDrawables.badgeqr_bg)

    /**
     * default frame image
     */
    private val defaultFrame = PTImage.Local(EventPassDrawables.badgeqr_frame)

    /**
     * The scan button comes from the top-level scannerBtn, while the flash button and overlay come
     * from the nested scanner section; formatFilter is always QR, whatever the raw template holds.
     */
    override fun toInternalType(raw: EventPassTemplate): PTEventPassTemplate {
        return PTEventPassTemplate(
            background = raw.background?.toPTImage() ?: defaultBackground,
            qrCodeFrame = raw.passFrame?.toPTImage() ?: defaultFrame,
            scannerTemplate = PTEventPassTemplate.PTScannerTemplate(
                scanButton = raw.scannerBtn?.toPTButton(),
                flashlightButton = raw.scanner?.flashBtn?.toPTButton(),
                formatFilter = CodeType.QR,
                overlay = raw.scanner?.scannerFrame?.toPTImage(),
            ),
        )
    }
}
