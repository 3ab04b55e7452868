/*
 * Holds the event-pass data for the fragment by exposing the repository's three LiveData streams
 * and starting the image loads. Results are posted by the repository, not returned, so the
 * fragment receives them through its observers.
 */
package com.telrenia.module.eventpass.pass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import com.telrenia.module.eventpass.models.DataWrapper
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.eventpass.models.PositionedBitmap
import com.telrenia.module.eventpass.support.EventPassTemplateLoader
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel

class PTPassViewModel : PTBaseViewModel<PTEventPassTemplate>() {
    private val generator: EventPassRepository = EventPassRepository(core.context, core.mediaLoader())

    /**
     * Each getter returns the repository's LiveData itself, so observers see whatever the
     * repository posts.
     */
    val backgroundLiveData: LiveData<DataWrapper<Drawable>>
        get() = generator.backgroundLiveData
    val bitmapLiveData: LiveData<DataWrapper<Bitmap>>
        get() = generator.qrBitmapLiveData
    val barcodeLiveData: LiveData<DataWrapper<PositionedBitmap>>
        get() = generator.positionedBitmapLiveData

    /**
     * The code spec is fetched first because the frame load needs it; the three calls run one
     * after another in the caller's coroutine.
     */
    suspend fun loadPass(backgroundSpec: ImgSpec, frameSpec: ImgSpec) {
        val codeSpec = generator.getCodeSpec()
        generator.loadBackground(backgroundSpec)
        generator.loadFrame(frameSpec, codeSpec)
    }

    /**
     * The context argument is not used; only the fetcher is passed to the loader.
     */
    override fun makeTemplateLoader(context: Context,
                                    templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<PTEventPassTemplate> {
        return EventPassTemplateLoader(templateFetcher) }
}
