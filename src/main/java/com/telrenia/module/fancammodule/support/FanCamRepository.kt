package com.telrenia.module.fancammodule.support

import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.repositories.PTRepository
import java.io.File

class FanCamRepository(api: PTApi) : PTRepository(api) {

    private val photoStorage = PhotoStorage()
    private val cache = PTCore.core.cache
    private val fanCamApi = retrofit().create(PTFanCamAPI::class.java)

    suspend fun needsToAskUploadPermission() = !cache.getBoolean("upload_permission")
    suspend fun setUploadPermission(value: Boolean) = cache.storeBoolean("upload_permission", value)

    // The photos shared on site; none without an attendee QR code
    suspend fun getPhotos(): List<PTPhoto> {
        val token = qr() ?: return emptyList()
        return fanCamApi.getV2Photos(PTCore.core.brandId, eventId(), token).await().mapNotNull { it.toPTPhoto() }
    }

    suspend fun savePhoto(file: File) {

    }

}
