/*
 * Fetches and uploads event fan-cam photos through a Retrofit API built by the base repository,
 * and keeps a cached upload-permission flag. Reading photos needs the attendee QR token. An upload
 * sends the file as a JPEG multipart part, throws on a non-successful response, and then hands the
 * file to the local PhotoStorage.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.repositories.PTRepository
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException

class FanCamRepository(api: PTApi) : PTRepository(api) {

    private val photoStorage = PhotoStorage()
    private val cache = PTCore.core.cache
    private val fanCamApi = retrofit().create(PTFanCamAPI::class.java)

    /**
     * The prompt is needed until setUploadPermission stores true under the same
     * "upload_permission" key.
     */
    suspend fun needsToAskUploadPermission() = !cache.getBoolean("upload_permission")
    suspend fun setUploadPermission(value: Boolean) = cache.storeBoolean("upload_permission", value)

    // The photos shared on site; none without an attendee QR code
    suspend fun getPhotos(): List<PTPhoto> {
        val token = qr() ?: return emptyList()
        // Entries whose toPTPhoto() returns null are dropped.
        return fanCamApi.getV2Photos(PTCore.core.brandId, eventId(), token).await().mapNotNull { it.toPTPhoto() }
    }

    // Shares the photo on the event's stream (tagged with the attendee) and remembers that it was shared
    suspend fun savePhoto(file: File) {
        val part = MultipartBody.Part.createFormData("photo", file.name, file.asRequestBody("image/jpeg".toMediaType()))
        // A missing device id or QR token is sent as an empty string.
        val response = fanCamApi.postV2Photo(PTCore.core.brandId, eventId(), eventId(), part, os(), deviceId().orEmpty(), qr().orEmpty()).await()
        // Throwing here skips storePhoto, so the file is stored locally only after a successful
        // upload.
        if (!response.isSuccessful) throw HttpException(response)
        photoStorage.storePhoto(file)
    }

}
