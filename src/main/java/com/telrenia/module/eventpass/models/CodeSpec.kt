package com.telrenia.module.eventpass.models

import com.google.zxing.BarcodeFormat

/** What the pass shows as its code: the attendee's QR payload in the given format. */
data class CodeSpec(val payload: String, val barcodeFormat: BarcodeFormat = CodeType.QR.barcodeFormat) {
    constructor(payload: String?) : this(payload.orEmpty())
}
