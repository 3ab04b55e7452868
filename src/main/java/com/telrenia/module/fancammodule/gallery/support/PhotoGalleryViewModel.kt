/*
 * A gallery view model that gives the base class a FanCamTemplateLoader built on the supplied
 * fetcher. As a result, this screen's templates are loaded as PTFanCamStyle values.
 */
package com.telrenia.module.fancammodule.gallery.support

import android.content.Context
import com.telrenia.module.fancammodule.support.FanCamTemplateLoader
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel

class PhotoGalleryViewModel : PTBaseViewModel<PTFanCamStyle>() {
    override fun makeTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<PTFanCamStyle> =
        FanCamTemplateLoader(templateFetcher)
}
