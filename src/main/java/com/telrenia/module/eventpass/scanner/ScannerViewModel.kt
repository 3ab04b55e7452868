/*
 * Supplies the base view model with an EventPassTemplateLoader, so the scanner screen's template
 * is read as a PTEventPassTemplate.
 */
package com.telrenia.module.eventpass.scanner

import android.content.Context
import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.eventpass.support.EventPassTemplateLoader
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel

class ScannerViewModel : PTBaseViewModel<PTEventPassTemplate>() {
    override fun makeTemplateLoader(
        context: Context,
        templateFetcher: IJsonConfigFetcher,
    ): IPTTemplateLoader<PTEventPassTemplate> {
        // A new loader is built around the fetcher passed in; the context argument is not used.
        return EventPassTemplateLoader(templateFetcher)
    }
}
