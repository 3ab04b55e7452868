/*
 * Holds the camera screen's state: the overlays from the given provider, the capture mode, the
 * last known location and the latest saved photo. Tutorial visibility lives in two keys of the
 * shared core cache: a view counter raised by incrementTutorialViewCount, and a completion flag
 * that needsToShowTutorial rewrites from that counter before reading it. savePhoto writes a bitmap
 * as a JPEG under saveDir, exposes it through photo, and then tags it with lastLocation if one is
 * set.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.telrenia.module.fancammodule.support.FanCamRepository
import com.telrenia.module.fancammodule.support.FanCamTemplateLoader
import com.telrenia.module.fancammodule.support.PTOverlayProvider
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.models.PTImage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.UUID

class PTCameraViewModel(
    val saveDir: File,
    private val overlayProvider: PTOverlayProvider
) :
    PTBaseViewModel<PTFanCamStyle>() {
    var isTutorialShown = false
    var lastLocation: Location? = null

    val photo: PTPhoto? get() = _photo
    /**
     * Asked of the provider on every read, so this view model keeps no copy of the list.
     */
    val overlays: List<PTOverlay>
        get() = overlayProvider.getOverlayList()

    private val cache: PTCacheProvider
    private val repository: FanCamRepository
    /**
     * Stays null until a savePhoto call reaches building a PTPhoto; a later failed save keeps the
     * previous photo.
     */
    private var _photo: PTPhoto? = null
    var captureMode: CameraFragment.CaptureMode = CameraFragment.CaptureMode.CAMERA

    init {
        repository = FanCamRepository(api)
        cache = PTCore.core.cache
    }

    override fun makeTemplateLoader(
        context: Context,
        templateFetcher: IJsonConfigFetcher
    ): IPTTemplateLoader<PTFanCamStyle> {
        return FanCamTemplateLoader(templateFetcher)
    }

    /**
     * Only raises the counter; the restart to 0 happens in needsToShowTutorial.
     */
    suspend fun incrementTutorialViewCount() {
        var tutorialCount = cache.getInt("fanCamTutorialViewCt")
        tutorialCount++
        cache.storeInt("fanCamTutorialViewCt", tutorialCount)
    }

    // Without a view count, or once it reaches 15, the overlay tutorial is marked incomplete
    // and the count restarts; the tutorial is shown while it is marked incomplete.
    suspend fun needsToShowTutorial(): Boolean {
        if (!cache.has("fanCamTutorialViewCt")) {
            storeOverlayTutorialFlag(false)
            resetTutorialViewCount()
        } else {
            val tutorialCount = cache.getInt("fanCamTutorialViewCt")
            // Example: a count of 15 takes the else branch, clears the flag and restarts the count
            // at 0, so this call returns true; a following call sees 0, stores true and returns
            // false.
            if (tutorialCount < 15) {
                storeOverlayTutorialFlag(true)
            } else {
                storeOverlayTutorialFlag(false)
                resetTutorialViewCount()
            }
        }
        return if (!cache.has("fanCamOverlayTutorial")) {
            false
        } else !cache.getBoolean("fanCamOverlayTutorial")
    }

    suspend fun resetTutorialViewCount(){
        cache.storeInt("fanCamTutorialViewCt", 0)
    }

    suspend fun storeOverlayTutorialFlag(value: Boolean) {
        cache.storeBoolean("fanCamOverlayTutorial", value)
    }

    fun savePhoto(bmp: Bitmap) {
        try {
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }

            // A random UUID name gives each save its own file instead of overwriting an earlier
            // one.
            val path = "${saveDir.canonicalPath}/${UUID.randomUUID()}.jpg"
            val file = File(path)
            file.createNewFile()
            val fos = FileOutputStream(file)
            fos.use {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                val uri = Uri.fromFile(file)
                _photo = PTPhoto(PTImage.FromUri(uri), Date(), null, file)
            }
            // Runs after use has closed the stream, so ExifInterface opens the finished JPEG;
            // without lastLocation no coordinates are added.
            lastLocation?.let { loc ->
                val exif = ExifInterface(file.canonicalPath)
                exif.setLatLong(loc.latitude, loc.longitude)
                exif.saveAttributes()
            }

        } catch (e: IOException) {
            // IO failures are only logged, so callers learn of them through photo, not an
            // exception.
            error(e, "Failed to save the photo")
        }
    }
}
