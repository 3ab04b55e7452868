/*
 * Supplies the scan-to-win screen with its style template and the scan result for one app id,
 * falling back to a solid red placeholder when no style template is available.
 */
package com.telrenia.module.scantowin

import android.content.Context
import android.graphics.Color
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.scantowin.api.ScanToWinApi2
import com.telrenia.module.scantowin.api.ScanToWinTemplateLoader
import com.telrenia.module.scantowin.models.PTScanToWin
import com.telrenia.module.scantowin.models.PTScanToWinResult

class ScanToWinViewModel : PTBaseViewModel<PTScanToWin>() {

    /**
     * Must be set before load runs; the fragment assigns it in onCreate, and reading it earlier
     * throws.
     */
    lateinit var scanTWAppId: String
    private val scanToWinApi = ScanToWinApi2(api)

    private val placeholder = PTScanToWin(
        loading = PTMedia(PTImage.Color(Color.RED)),
        win = PTMedia(PTImage.Color(Color.RED)),
        lose = PTMedia(PTImage.Color(Color.RED))
    )

    suspend fun load(): Pair<PTScanToWin, PTScanToWinResult> {
        val style = getStyleTemplate() ?: placeholder

        // The scan request runs after the style is resolved, and an exception here propagates out
        // of load, so neither value is returned.
        val result = scanToWinApi.scan(scanTWAppId)

        return style to result
    }

    override fun makeTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<PTScanToWin> {
        return ScanToWinTemplateLoader(templateFetcher)
    }
}
