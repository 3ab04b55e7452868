/*
 * Gives the web view screens the event API, fetched again from the core on each read.
 */
package com.telrenia.module.ptwebview

import androidx.lifecycle.ViewModel
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi

internal class PTWebViewViewModel : ViewModel() {
    val api: PTApi
        get() = PTCore.core.getApiForEvent()
}
