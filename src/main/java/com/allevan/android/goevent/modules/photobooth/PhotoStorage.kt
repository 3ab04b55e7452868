package com.allevan.android.goevent.modules.photobooth

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.allevan.android.goevent.goframework.util.AppInfo
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Where the photo booth and the photo upload keep their pictures: the public Pictures folder, in a
 * sub-folder named after the app (through MediaStore from Android 10 on), or a temporary file in the cache.
 */
object PhotoStorage {

    private fun albumName(context: Context): String = AppInfo.getAppName(context).replace(Regex("[^\\w -]"), "").trim()

    private fun fileName(timestamp: Long): String =
        "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(timestamp)) + ".jpg"

    /**
     * @return whether the external storage is mounted, writable when [writable]
     */
    @JvmStatic
    fun isStorageAvailable(context: Context, writable: Boolean): Boolean {
        val state = Environment.getExternalStorageState()
        return state == Environment.MEDIA_MOUNTED || (!writable && state == Environment.MEDIA_MOUNTED_READ_ONLY)
    }

    /**
     * @return the path of a picture taken at [timestamp] in the app's folder of the public Pictures directory
     */
    @JvmStatic
    fun buildImageFilePath(context: Context, timestamp: Long): String {
        @Suppress("DEPRECATION")
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File(File(pictures, albumName(context)), fileName(timestamp)).absolutePath
    }

    /**
     * @return a new empty JPEG file in the app's cache
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createTempImageFile(context: Context): File {
        val dir = File(context.cacheDir, "photoframe")
        if (!dir.exists() && !dir.mkdirs()) {
            throw IOException("Cannot create $dir")
        }
        return File.createTempFile("photoframe_", ".jpg", dir)
    }

    /**
     * Saves [bitmap] as a JPEG in the gallery (Pictures/<app name>).
     * @return the content URI of the new picture, or null when MediaStore refused it
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @Throws(IOException::class)
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Uri? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName(System.currentTimeMillis()))
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + albumName(context))
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        try {
            resolver.openOutputStream(uri).use { out ->
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw IOException("Cannot write $uri")
                }
            }
        } catch (e: IOException) {
            resolver.delete(uri, null, null)
            throw e
        }
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return uri
    }
}
