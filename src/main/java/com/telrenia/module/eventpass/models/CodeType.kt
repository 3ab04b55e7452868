package com.telrenia.module.eventpass.models

import com.google.mlkit.vision.barcode.Barcode
import com.google.zxing.BarcodeFormat

/** The code formats the event pass shows and the scanner reads, with their ZXing and ML Kit names. */
enum class CodeType(val barcodeFormat: BarcodeFormat, val mlKitbarcodeFormat: Int) {
    QR(BarcodeFormat.QR_CODE, Barcode.FORMAT_QR_CODE),
    AZTEC(BarcodeFormat.AZTEC, Barcode.FORMAT_AZTEC),
    PDF417(BarcodeFormat.PDF_417, Barcode.FORMAT_PDF417),
    DATA_MATRIX(BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_DATA_MATRIX),
    CODE_128(BarcodeFormat.CODE_128, Barcode.FORMAT_CODE_128);

    companion object {
        @JvmStatic
        fun fromMlKitBarcodeFormat(format: Int): CodeType = values().firstOrNull { it.mlKitbarcodeFormat == format } ?: QR
    }
}
