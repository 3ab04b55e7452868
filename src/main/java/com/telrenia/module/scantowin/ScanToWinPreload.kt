/*
 * Preloads the media of a scan-to-win template before it is displayed, building a
 * ScanToWinTemplateLoader from the fetcher supplied by the base class.
 */
package com.telrenia.module.scantowin

import android.content.Context
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.preload.PTTemplatePreload
import com.telrenia.module.scantowin.api.ScanToWinTemplateLoader
import com.telrenia.module.scantowin.models.PTScanToWin

class ScanToWinPreload(fetcher: IJsonConfigFetcher? = null) : PTTemplatePreload<PTScanToWin>(fetcher) {

    override suspend fun handleTemplate(template: PTScanToWin?) {
        // A null template ends preloading without touching any media.
        template ?: return

        // Warms the loading, lose and win media, the same three the fragment later shows.
        ml().preload(template.loading)
        ml().preload(template.lose)
        ml().preload(template.win)
    }

    override fun getTemplateLoader(context: Context, fetcher: IJsonConfigFetcher): IPTTemplateLoader<PTScanToWin> {
        return ScanToWinTemplateLoader(fetcher)
    }
}
