package com.telrenia.module.ptcore.media

import android.content.Context
import android.net.Uri
import com.telrenia.module.ptcore.logging.warn
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads remote videos into the cache directory (once per URL) and plays them in a [PTMediaView].
 */
class PTVideoLoader(val context: Context) {

    private val dir = File(context.cacheDir, "pt_videos")

    /** Returns a local uri of the video, downloading it first when it is remote and not cached yet. */
    suspend fun load(uri: Uri): Uri = withContext(Dispatchers.IO) {
        val scheme = uri.scheme
        if (scheme != "http" && scheme != "https") return@withContext uri
        val file = File(dir, uri.toString().hashCode().toUInt().toString(16))
        if (!file.exists()) {
            dir.mkdirs()
            val tmp = File(dir, file.name + ".part")
            URL(uri.toString()).openStream().use { input -> tmp.outputStream().use { input.copyTo(it) } }
            tmp.renameTo(file)
        }
        Uri.fromFile(file)
    }

    fun loadAsync(uri: Uri, target: PTMediaView) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                target.showVideo(load(uri))
            } catch (e: Exception) {
                warn(e, "Failed to load video $uri")
            }
        }
    }
}
