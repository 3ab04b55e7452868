/*
 * Builds the photo list for one gallery page, choosing its sources by the mode: photos stored as
 * files in the given directory, shared photos fetched through the repository, or both. The two
 * lists are merged and sorted newest first. If the fetch fails, the error is logged and the result
 * is treated as no shared photos, so the local photos still show. The layout style is kept here as
 * plain state for the screen to read.
 */
package com.telrenia.module.fancammodule.gallery

import android.content.Context
import com.telrenia.module.fancammodule.gallery.support.PhotoFileObserver
import com.telrenia.module.fancammodule.support.FanCamRepository
import com.telrenia.module.fancammodule.support.FanCamTemplateLoader
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.GalleryStyle
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel
import com.telrenia.module.ptcore.logging.warn
import java.io.File

/**
 * The photos of one gallery page: the ones taken with this device (stored in [dir]), the ones shared on site
 * (from the PT API), or both, newest first.
 */
class PTGalleryViewModel(
    private val galleryMode: GalleryMode,
    private val dir: File
) : PTBaseViewModel<PTFanCamStyle>() {

    var style: GalleryStyle = GalleryStyle.LIST
        private set

    fun setStyle(galleryStyle: GalleryStyle) {
        style = galleryStyle
    }

    suspend fun loadPhotos(): List<PTPhoto> {
        // Every mode except ONSITE reads the local files, so both ALL and MINE include them.
        val mine = if (galleryMode != GalleryMode.ONSITE) PhotoFileObserver(dir).readFiles() else emptyList()
        val onSite = if (galleryMode != GalleryMode.MINE) loadSharedPhotos() else emptyList()
        // Photos with no date end up last, because Kotlin orders null below any value and this
        // sort is descending.
        return (mine + onSite).sortedByDescending { it.date }
    }

    private suspend fun loadSharedPhotos(): List<PTPhoto> = try {
        FanCamRepository(api).getPhotos()
    } catch (throwable: Throwable) {
        warn(throwable, "Failed to load the shared photos")
        emptyList()
    }

    override fun makeTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<PTFanCamStyle> =
        FanCamTemplateLoader(templateFetcher)
}
