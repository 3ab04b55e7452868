/*
 * Records, per canonical file path, whether a photo has been stored; hasPhoto returns false for
 * paths never stored.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.ptcore.PTCore
import java.io.File

class PhotoStorage {

    private val cache = PTCore.core.cacheFactory.getCacheProvider("photo")

    suspend fun hasPhoto(photoFile: File) = if (!cache.has(photoFile.canonicalPath)) false
    else cache.getBoolean(photoFile.canonicalPath)

    suspend fun storePhoto(photoFile: File) = cache.storeBoolean(photoFile.canonicalPath, true)

}
