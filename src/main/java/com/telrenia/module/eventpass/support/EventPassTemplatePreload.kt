/*
 * Preloads an event pass template's media before it is shown. It uses EventPassTemplateLoader to
 * get the template and then queues its background, its QR frame and, if present, the scan button
 * background with the media loader.
 */
package com.telrenia.module.eventpass.support

import android.content.Context
import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.ptcore.preload.PTTemplatePreload

/**
 * Template preload handler for event template
 * Pre-loads the template specific media (e.g. background/frame)
 */
class EventPassTemplatePreload(templateFetcher: IJsonConfigFetcher? = null): PTTemplatePreload<PTEventPassTemplate>(templateFetcher) {

    /**
     * With a null template nothing is preloaded and the call returns at once.
     */
    override suspend fun handleTemplate(template: PTEventPassTemplate?) {
        if (template == null)
            return

        // background and qrCodeFrame are never null after conversion, so these two are always
        // queued.
        ml().preload(PTMedia(template.background))
        ml().preload(PTMedia(template.qrCodeFrame))
        // The scan button background is optional and is skipped when the button or its background
        // is missing.
        template.scannerTemplate?.scanButton?.bg?.let { buttonBackground -> ml().preload(PTMedia(buttonBackground)) }
    }

    /**
     * Uses the same loader as ScannerViewModel, so the preloaded media matches what the screen
     * shows.
     */
    override fun getTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<PTEventPassTemplate> {
        return EventPassTemplateLoader(templateFetcher)
    }
}
