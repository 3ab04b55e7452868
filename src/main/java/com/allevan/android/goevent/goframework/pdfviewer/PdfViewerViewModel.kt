/*
 * Downloads the content at a URL into a "content" folder under the app's files directory on the IO
 * dispatcher, and for URLs ending in ".pdf" renders each page there as a JPEG instead. load clears
 * the folder, downloads, calls renderPages for PDFs, then lists the folder and posts the sorted
 * files to onSuccess. onFinished is posted whether or not that succeeded. renderPages writes into
 * contentDir, so load must set that field before calling it.
 */
package com.allevan.android.goevent.goframework.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A [ViewModel] that downloads content and converts PDF files to images for viewing.
 */
internal class PdfViewerViewModel : ViewModel() {

    /**
     * Set by load and read by renderPages as the output folder for page images.
     */
    private var contentDir: File? = null

    fun load(
        context: Context,
        url: String?,
        onSuccess: (Array<File>) -> Unit,
        onFinished: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            contentDir = File(context.filesDir, "content")
            // Clearing the folder first means the later listing holds only this call's output.
            contentDir?.deleteRecursively()
            if (contentDir?.exists() == false) contentDir?.mkdir()
            // A PDF is downloaded outside the content directory and rendered into it page by page
            val file = if (url?.endsWith(".pdf") == true) File(context.filesDir, "temp")
                else File(contentDir, "temp")

            try {
                // A null or malformed url throws here, so onSuccess is skipped and only onFinished
                // runs.
                val source = URL(url)
                with(source.openConnection()) { connect() }

                FileOutputStream(file).use {
                    source.openStream().use { input ->
                        input.copyTo(it)
                    }
                }

                if (url?.endsWith(".pdf") == true) renderPages(file)

                // Sorting by the number before '_' orders pages 0, 1, 2 … 10 rather than by text,
                // where "10_" would precede "2_"; a non-PDF "temp" file has a null key and sorts
                // first.
                contentDir?.listFiles()?.sortedBy { it.name.substringBefore('_').toIntOrNull() }?.toTypedArray()?.let { content ->
                    viewModelScope.launch {
                        // Callbacks are posted to viewModelScope, whose default dispatcher is the
                        // main thread, not the IO thread.
                        onSuccess.invoke(content)
                    }
                }
            } catch (e: Exception) {
                GOCrashTracker.from(context).logException(e)
            } finally {
                viewModelScope.launch {
                    onFinished.invoke()
                }
            }
        }
    }

    fun renderPages(file: File) {
        val stamp = UUID.randomUUID().toString()
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use {
            PdfRenderer(it).let {
                // Each page is drawn at four times its size, so a 612x792 page becomes a 2448x3168
                // bitmap.
                repeat(it.pageCount) { index ->
                    it.openPage(index).use { page ->
                        val destination =
                            Bitmap.createBitmap(
                                page.width * 4,
                                page.height * 4,
                                Bitmap.Config.ARGB_8888
                            )
                        val canvas = Canvas(destination)
                        canvas.drawColor(Color.WHITE)
                        canvas.drawBitmap(destination, 0f, 0f, null)

                        page.render(
                            destination,
                            null,
                            null,
                            PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                        )

                        // Files are named "<pageIndex>_<stamp>", and one stamp is shared by every
                        // page of a single call.
                        FileOutputStream(File(contentDir, "${index}_$stamp")).use { output ->
                            destination.compress(
                                Bitmap.CompressFormat.JPEG,
                                100,
                                output
                            )
                        }
                    }
                }
            }
        }
    }
}
