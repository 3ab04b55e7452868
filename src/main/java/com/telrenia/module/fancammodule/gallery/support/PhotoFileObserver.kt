/*
 * Watches one directory for image files and rebuilds the whole photo list whenever a file is
 * created, modified or deleted. Each rescan runs on the IO dispatcher. It reads every image's EXIF
 * coordinates and turns them into a place name with the geocoder. All of that work goes through
 * one dedicated worker thread. Each finished list is sent into a conflated channel.
 */
package com.telrenia.module.fancammodule.gallery.support

import android.location.Geocoder
import android.net.Uri
import android.os.FileObserver
import androidx.exifinterface.media.ExifInterface
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptcore.logging.warn
import com.telrenia.module.ptcore.models.PTImage
import java.io.File
import java.io.FileInputStream
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoFileObserver(private val directory: File) : FileObserver(directory.absolutePath) {
    /**
     * A single thread means the EXIF reads and geocoder calls from overlapping rescans run one
     * after another, never in parallel.
     */
    private val scope = Executors.newSingleThreadExecutor { Thread(it, "LocationLookupWorker") }.asCoroutineDispatcher()
    private val geocoder = Geocoder(PTCore.core.context, Locale.getDefault())
    private val imageExtensions = arrayOf(".jpg", ".jpeg", ".png")
    /**
     * With CONFLATED, a new list replaces any list not yet received, so a burst of events leaves
     * only the newest scan waiting.
     */
    private val photosChannel = Channel<List<PTPhoto>>(Channel.CONFLATED)

    internal suspend fun lookupPlaceName(coordinates: DoubleArray?) =
        withContext(scope) {
            // ExifInterface returns null when there are no GPS tags, and then the result is null.
            if (coordinates?.size == 2) {
                val (latitude, longitude) = coordinates
                val firstAddress = geocoder.getFromLocation(latitude, longitude, 1)?.firstOrNull()

                firstAddress?.run {
                    // Locality "Paris" with no subLocality gives "Paris, ", trimmed to "Paris".
                    // Only subLocality "Soho" gives "Soho". If both are missing, the result is an
                    // empty string, not null.
                    val placeName = (if (locality != null) "$locality, " else "") + (subLocality ?: "")
                    return@withContext placeName.trim(',', ' ')
                }
            }
            null
        }

    suspend fun readFiles(): List<PTPhoto> {
        val dir = when {
            // If the directory is missing, or the path is not a directory, it tries to create it
            // and returns no photos for this scan.
            !directory.exists() || !directory.isDirectory -> {
                directory.mkdirs()
                return emptyList()
            }
            else -> directory
        }
        // Suffixes match without regard to case, so "IMG.JPG" is kept. A null listing from an I/O
        // error gives an empty result.
        val files = dir.listFiles { _, name ->
            name != null && imageExtensions.any { ext ->
                name.endsWith(ext, ignoreCase = true)
            }
        } ?: return emptyList()
        return files.map {
            readPhotoDataFromFile(it)
        }
    }

    internal suspend fun readPhotoDataFromFile(file: File): PTPhoto {
        return withContext(scope) {
            // A failure while opening the file, reading EXIF or geocoding only drops the location.
            // The photo is still returned.
            val location = try {
                val inputStream = FileInputStream(file)
                val coordinates = inputStream.use { ExifInterface(it).latLong }
                lookupPlaceName(coordinates)
            } catch (throwable: Throwable) {
                warn(throwable, "Failed to fetch a location for photo")
                null
            }
            // The date comes from the file's last-modified time, not from the EXIF capture time.
            PTPhoto(PTImage.FromUri(Uri.fromFile(file)), Date(file.lastModified()), location, file)
        }
    }

    override fun onEvent(event: Int, path: String?) {
        when (event) {
            // Each of these events starts its own full rescan.
            MODIFY, CREATE, DELETE -> {
                verbose("File system update")
                GlobalScope.launch(Dispatchers.IO) {
                    photosChannel.send(readFiles())
                }
            }
            else -> verbose("File system event ignored: $event")
        }
    }

}
