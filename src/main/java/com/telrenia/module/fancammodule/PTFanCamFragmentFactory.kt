/*
 * Builds the fragment for a "fancam" config deep link: requests whose "view" parameter is
 * "overlays" get an overlay list, and all others get a gallery, both built from the hub, the app's
 * fan-cam cache directory, the optional fetcher and the overlay provider.
 */
package com.telrenia.module.fancammodule

import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory

class PTFanCamFragmentFactory(
    private val overlayProvider: PTOverlayProvider,
    private val fetcher: IJsonConfigFetcher?
) : PTConfigFragmentFactory("fancam") {

    override fun getFragment(eventId: String, moduleConfigId: String, moduleId: String?, params: Map<String, String>): PTBaseFragment {
        // A missing "view" key yields null, which fails this test, so the request falls through to
        // the gallery.
        if (params["view"] == "overlays") {
            val hub = PTCore.hub()
            val fanCamCacheDir = getFanCamCacheDir(PTCore.core.context)
            return createOverlayListFragment(hub, fanCamCacheDir, fetcher, overlayProvider)
        } else {
            val hub = PTCore.hub()
            val fanCamCacheDir = getFanCamCacheDir(PTCore.core.context)
            return createGalleryFragment(hub, null, fanCamCacheDir, fetcher, overlayProvider)
        }
    }
}
