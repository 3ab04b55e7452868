package com.telrenia.module.fancammodule.camera.review

import android.content.Context
import com.telrenia.module.fancammodule.support.FanCamRepository
import com.telrenia.module.fancammodule.support.FanCamTemplateLoader
import com.telrenia.module.fancammodule.support.PhotoStorage
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel

private const val REVIEW_TUTORIAL = "fanCamReviewTutorial"

/** The photo under review: sharing it to the event's feed, deleting it, and the review tutorial shown once. */
class PTPhotoReviewViewModel : PTBaseViewModel<PTFanCamStyle>() {

    private val repository = FanCamRepository(api)
    private val photoStorage = PhotoStorage()

    lateinit var state: PTPhoto
        private set

    fun setPhoto(photo: PTPhoto) {
        state = photo
    }

    suspend fun isUploadPromptNeeded(): Boolean = repository.needsToAskUploadPermission()

    // Sharing without "don't prompt again" keeps asking next time.
    suspend fun setShared(shared: Boolean) = repository.setUploadPermission(shared)

    suspend fun finishUpload() {
        state.localFile?.let { repository.savePhoto(it) }
    }

    // Whether the photo was already shared
    suspend fun loadDetails(): Boolean = state.localFile?.let { photoStorage.hasPhoto(it) } ?: false

    // A photo whose file was removed meanwhile is shown without it
    suspend fun check() {
        if (state.localFile != null && !state.hasFile()) {
            state = state.copy(localFile = null)
        }
    }

    suspend fun resume(): Boolean = !core.cache.has(REVIEW_TUTORIAL) || !core.cache.getBoolean(REVIEW_TUTORIAL)

    suspend fun showTutorial(shown: Boolean) = core.cache.storeBoolean(REVIEW_TUTORIAL, shown)

    fun delete() = state.deleteFile()

    override fun makeTemplateLoader(context: Context, templateFetcher: IJsonConfigFetcher): IPTTemplateLoader<PTFanCamStyle> =
        FanCamTemplateLoader(templateFetcher)
}
