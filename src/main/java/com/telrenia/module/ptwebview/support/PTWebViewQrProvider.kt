package com.telrenia.module.ptwebview.support

import android.text.TextUtils
import com.telrenia.module.ptcore.api.qr.PTQrProvider
import com.telrenia.module.ptcore.cache.PTCacheProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal open class PTWebViewQrProvider(val cacheProvider: PTCacheProvider) : PTQrProvider {

    /**
     * Empty means no code is set yet, which makes getQrCode read the cache. Volatile so a write on
     * any thread is visible.
     */
    @Volatile
    private var qrCode: String = ""

    open fun newQr(qr: String) {
        // Memory is updated before the background cache write, so getQrCode returns the new code
        // right away.
        qrCode = qr
        GlobalScope.launch(Dispatchers.IO) {
            cacheProvider.storeString("WebView_QR", qr)
        }
    }

    override suspend fun getQrCode(): String {
        // Fall back to the cached value when no QR code has been set in memory yet
        if (TextUtils.isEmpty(qrCode)) {
            qrCode = cacheProvider.getString("WebView_QR")
        }
        return qrCode
    }
}
