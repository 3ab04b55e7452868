package com.telrenia.module.fancammodule.support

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

    suspend fun savePhoto(file: File) {

    }

}
