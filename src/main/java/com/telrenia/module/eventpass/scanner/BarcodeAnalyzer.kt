/*
 * Runs ML Kit barcode recognition on CameraX analysis frames and passes each newly read value,
 * with its mapped CodeType, to the processBarcode callback, then triggers feedback through
 * BeepManager. The isProcessing flag keeps one recognition in flight: analyze sets it, blocks
 * until an ML Kit listener clears it, then closes the frame. lastRawValue and lastScanTime are
 * shared between success callbacks to drop repeat reads of the same value. setBarcodeFormats may
 * swap the scanner client between frames.
 */
package com.telrenia.module.eventpass.scanner

import android.annotation.SuppressLint
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.telrenia.module.eventpass.models.CodeType
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Delegate class for QR Scanning used by CameraX analysis
 * Uses "FORMAT_QR_CODE" barcode type for image analysis unless another type is given
 */
class BarcodeAnalyzer(private val processBarcode: (content: String, CodeType) -> Unit,
                      private val beepManager: BeepManager,
                      barcodeType: Int?) :
    ImageAnalysis.Analyzer {

    /**
     * Volatile so that a client replaced by setBarcodeFormats on another thread is seen by the
     * next analyze call.
     */
    @Volatile
    private var scanner: BarcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(barcodeType ?: Barcode.FORMAT_QR_CODE)
            .build()
    )

    /**
     * Starts at 0 and lastRawValue at null, so the first non-null value read is always reported.
     */
    private var lastScanTime: Long = 0
    private var lastRawValue: String? = null
    /**
     * Set while a recognition is running and cleared by every listener path, by the null-image
     * path and by finally.
     */
    private val isProcessing = AtomicBoolean(false)

    /**
     * Suppresses the lint check on the experimental imageProxy.image access.
     */
    @SuppressLint("UnsafeExperimentalUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        try {
            if (!isProcessing.get()) {
                isProcessing.set(true)
                // When the proxy has no media image, the elvis branch clears the flag at once, so
                // the wait loop below ends without calling ML Kit.
                imageProxy.image?.let { mediaImage ->
                    val inputImage = InputImage.fromMediaImage(
                        mediaImage,
                        imageProxy.imageInfo.rotationDegrees
                    )
                    // The rotation from imageInfo lets ML Kit read codes in frames that are not
                    // upright.
                    scanner.process(inputImage)
                        .addOnSuccessListener {
                            if (it.isNotEmpty()) {
                                // Only the first barcode in the result is used; any others in the
                                // same frame are ignored.
                                it[0].rawValue?.let { qrContent ->
                                    if (qrContent != lastRawValue || (System.currentTimeMillis() - lastScanTime) > 1000) {
                                        processBarcode(qrContent, CodeType.fromMlKitBarcodeFormat(it[0].format))
                                        beepManager.playFeedback()
                                        lastRawValue = qrContent
                                        lastScanTime = System.currentTimeMillis()
                                    }
                                }
                            }
                            // Cleared whether or not a barcode was found, which releases the wait
                            // loop in analyze.
                            isProcessing.set(false)
                        }
                        .addOnCanceledListener { isProcessing.set(false) }
                        .addOnFailureListener { isProcessing.set(false) }
                } ?: isProcessing.set(false)
                // Holds the analyzer thread until a listener clears the flag, so the frame is not
                // closed while ML Kit is still reading it.
                while (isProcessing.get()) {
                    Thread.sleep(10L)
                }
            }
        } catch (e: Exception) {
            // the frame is dropped; the finally block releases it
        } finally {
            // CameraX sends no further frames to the analyzer until this one is closed, so closing
            // runs on every path.
            imageProxy.close()
            // Clears the flag also when an exception skipped the listeners, so the next frame is
            // not refused.
            isProcessing.set(false)
        }
    }

    /**
     * A null type falls back to QR, as in the constructor; the new client applies from the next
     * frame's process call.
     */
    fun setBarcodeFormats(barcodeType: Int?) {
        scanner = BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder()
                .setBarcodeFormats(barcodeType ?: Barcode.FORMAT_QR_CODE)
                .build()
        )
    }
}
