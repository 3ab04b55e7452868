package com.telrenia.module.eventpass.interfaces

import android.net.Uri
import android.os.Bundle
import com.telrenia.module.eventpass.models.CodeType

/** Implemented by a host activity or fragment of the code scanner. */
interface ScannerListener {
    /** Returns true when the listener opened the scanned deeplink itself. */
    fun handleDeeplink(deepLink: Uri?, attributes: Bundle?): Boolean
    fun onBarcode(result: String, type: CodeType)
}
