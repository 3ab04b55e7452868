/*
 * Gives the overlay list screen its data in one call: the base view model's style template paired
 * with the provider's overlay list. makeTemplateLoader supplies the loader the base class uses to
 * produce the PTFanCamStyle template.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.content.Context
import com.telrenia.module.fancammodule.support.FanCamTemplateLoader
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel

class PTOverlayListViewModel(private val overlayProvider: PTOverlayProvider) : PTBaseViewModel<PTFanCamStyle>() {

    /**
     * The style may be null. A null overlay list from the provider throws here.
     */
    suspend fun getStyleWithOverlays(): Pair<PTFanCamStyle?, List<PTOverlay>> {
        return Pair(getStyleTemplate(), requireNotNull(overlayProvider.getOverlayList()))
    }

    /**
     * The context is unused. The loader is built from the fetcher alone.
     */
    override fun makeTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<PTFanCamStyle> {
        return FanCamTemplateLoader(templateFetcher)
    }

}
