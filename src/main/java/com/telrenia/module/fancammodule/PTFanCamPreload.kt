package com.telrenia.module.fancammodule

import android.content.Context

import com.telrenia.module.fancammodule.support.FanCamRepository
import com.telrenia.module.fancammodule.support.FanCamTemplateLoader
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.ptcore.preload.PTTemplatePreload

/**
 * Preload das imagens do FanCam: overlays fornecidos pelo [PTOverlayProvider]
 * e imagens das telas da camera e da lista de overlays.
 */
class PTFanCamPreload(
    private val overlayProvider: PTOverlayProvider,
    fetcher: IJsonConfigFetcher?
) : PTTemplatePreload<PTFanCamStyle>(fetcher) {

    init {
        FanCamRepository(api())
    }

    /**
     * Overlay images come from the provider rather than the style, so they are preloaded first and
     * still load when style is null.
     */
    override suspend fun handleTemplate(style: PTFanCamStyle?) {
        val mediaLoader = ml()

        /** Preload Overlay Previews **/
        for (overlay in overlayProvider.getOverlayList()) {
            // Each overlay image is optional; an overlay without a preview, portrait or landscape
            // image skips just that image.
            overlay.preview?.let { mediaLoader.preload(PTMedia(it)) }
            overlay.portrait?.let { mediaLoader.preload(PTMedia(it)) }
            overlay.landscape?.let { mediaLoader.preload(PTMedia(it)) }
        }

        if (style == null) return

        /** Preload Camera Screen **/
        style.cameraStyle.apply {
            // The eight button images are passed without null checks, while the background below
            // is optional.
            mediaLoader.preload(PTMedia(btnDelete))
            mediaLoader.preload(PTMedia(btnDone))
            mediaLoader.preload(PTMedia(btnFlash))
            mediaLoader.preload(PTMedia(btnOverlays))
            mediaLoader.preload(PTMedia(btnSwitchCamera))
            mediaLoader.preload(PTMedia(btnRetakePic))
            mediaLoader.preload(PTMedia(btnTakePic))
            mediaLoader.preload(PTMedia(btnShare))

            bg?.let { mediaLoader.preload(PTMedia(it)) }
        }

        /** Preload Overlays List Screen **/
        style.overlaysStyle.apply {
            // Every overlay list screen image is optional, and any absent one is skipped.
            bg?.let { mediaLoader.preload(PTMedia(it)) }
            header?.let { mediaLoader.preload(PTMedia(it)) }
            itemBg?.let { mediaLoader.preload(PTMedia(it)) }
        }
    }

    override fun getTemplateLoader(context: Context, fetcher: IJsonConfigFetcher): IPTTemplateLoader<PTFanCamStyle> {
        return FanCamTemplateLoader(fetcher)
    }
}
