/*
 * Keeps event pass images as LiveData streams, each a read-only view over an internal mutable
 * field that helper objects in this package can write. loadBackground and loadFrame start
 * GlobalScope coroutines and share an AtomicReference with helper objects so they can read the
 * loaded result. loadFrame loads the card image, or the bundled frame if that fails. It finds the
 * code area in the frame with the area detector and renders a barcode sized to that area with
 * createBarcodeBitmap. It then runs one of three helpers on the main dispatcher: one for a
 * positioned bitmap, one for a missing area, one for a missing frame.
 */
package com.telrenia.module.eventpass.pass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.eventpass.EventPassDrawables
import com.telrenia.module.eventpass.detector.AreaDetector
import com.telrenia.module.eventpass.detector.DefaultAreaDetector
import com.telrenia.module.eventpass.models.CodeSpec
import com.telrenia.module.eventpass.models.DataWrapper
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.eventpass.models.PositionedBitmap
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.repositories.PTRepository
import com.telrenia.module.ptcore.logging.warn
import com.telrenia.module.ptcore.media.PTMediaLoader
import com.telrenia.module.ptcore.media.PTMediaTarget
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventPassRepository(
    internal val context: Context,
    internal val ml: PTMediaLoader,
    internal val areaDetector: AreaDetector = DefaultAreaDetector()
) : PTRepository(PTCore.core.getApiForEvent()) {
    internal val tag: String = EventPassRepository::class.java.simpleName
    internal val backgroundData = MutableLiveData<DataWrapper<Drawable>>()
    val backgroundLiveData: LiveData<DataWrapper<Drawable>> get() = backgroundData

    internal val qrBitmapData = MutableLiveData<DataWrapper<Bitmap>>()
    val qrBitmapLiveData: LiveData<DataWrapper<Bitmap>> get() = qrBitmapData

    internal val positionedBitmapData = MutableLiveData<DataWrapper<PositionedBitmap>>()
    val positionedBitmapLiveData: LiveData<DataWrapper<PositionedBitmap>> get() = positionedBitmapData

    /**
     * Suspends on qr() and wraps its result in a CodeSpec.
     */
    suspend fun getCodeSpec(): CodeSpec = CodeSpec(qr())

    fun loadBackground(bgSpec: ImgSpec) {
        // Each call creates its own reference, so two background loads never share a result slot.
        val bgDrawable = AtomicReference<Drawable?>()
        GlobalScope.launch(block = BackgroundLoadTask(bgDrawable, this, bgSpec))
    }

    fun loadFrame(cardSpec: ImgSpec, codeSpec: CodeSpec) {
        GlobalScope.launch {
            // The same reference is passed to the main-thread helpers, so they see whichever
            // bitmap the load or the fallback stored.
            val frame = AtomicReference<Bitmap?>()
            try {
                val bgLoadRequest = ml.load(
                    image = cardSpec.img,
                    target = PTMediaTarget.MatchSize(cardSpec.height, cardSpec.width),
                    error = EventPassDrawables.fallbackImage()
                ).asBitmap()

                // Any exception from building or running the load sends control to the bundled
                // frame below.
                frame.set(bgLoadRequest.getAsync())
            } catch (e: Exception) {
                // Use the bundled frame when the card image cannot be loaded
                frame.set(BitmapFactory.decodeResource(context.resources, R.drawable.badgeqr_frame))
                warn(e)
            } finally {
                // The finally block runs after either branch. The frame is null only if the load
                // returned null with no exception, or if decoding the bundled resource also gave
                // null.
                val frameBitmap = frame.get()
                if (frameBitmap != null) {
                    // A null rect means no code area was found. Otherwise the rect's width and
                    // height set the barcode size.
                    val rect = areaDetector.detect(frameBitmap)
                    if (rect != null) {
                        try {
                            // For a 300×300 rect the barcode is requested at 300×300. ZXing may
                            // return a larger matrix if the code needs more space than that.
                            val qrbitmap = createBarcodeBitmap(
                                codeSpec.payload,
                                codeSpec.barcodeFormat,
                                rect.width(),
                                rect.height()
                            )
                            val positionedBitmap = PositionedBitmap(qrbitmap, rect)

                            withContext(
                                Dispatchers.Main,
                                FramePublisher(this@EventPassRepository, frame, positionedBitmap)
                            )
                        } catch (e: Exception) {
                            // Encoding errors are only printed, so nothing is published for this
                            // frame.
                            e.printStackTrace()
                        }
                    } else {
                        withContext(
                            Dispatchers.Main,
                            FrameRectMissingNotifier(this@EventPassRepository, frame)
                        )
                    }

                } else {
                    // Reached when neither the card image nor the bundled frame produced a bitmap.
                    withContext(Dispatchers.Main, FrameFailurePublisher(this@EventPassRepository))
                }
            }
        }
    }

    /**
     * These come from ZXing encoding and from Bitmap.createBitmap, so callers must catch them, as
     * loadFrame does.
     */
    @Throws(WriterException::class, NullPointerException::class, IllegalArgumentException::class)
    internal fun createBarcodeBitmap(payload: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        // ZXing rejects empty contents, so an empty payload is replaced with fixed text rather
        // than failing.
        val barcode = if (payload == "") "Empty" else payload

        val bitMatrix: BitMatrix = MultiFormatWriter().encode(barcode, format,
                    width, height, null)
        val matrixWidth = bitMatrix.width
        val matrixHeight = bitMatrix.height
        // One colour int per output pixel, stored row by row. A 200×200 matrix needs 40000
        // entries.
        val pixels = IntArray(matrixWidth * matrixHeight)

        for (y in 0 until matrixHeight) {
            // Start of row y in the flat array: row 3 of a 200-wide matrix begins at index 600.
            val offset = y * matrixWidth
            for (x in 0 until matrixWidth) {
                pixels[offset + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        // ARGB_4444 uses 16 bits per pixel, which is enough for pure black and white.
        val qrbitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_4444)
        // The stride equals matrixWidth because the array has no padding between rows.
        qrbitmap.setPixels(
            pixels, 0, matrixWidth,
            0, 0, matrixWidth, matrixHeight
        )
        return qrbitmap
    }
}
