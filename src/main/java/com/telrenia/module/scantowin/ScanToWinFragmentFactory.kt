/*
 * Builds a scan-to-win fragment, putting the optional template fetcher into a new arguments bundle
 * under TEMPLATE_FETCHER before withParams adds the app id under the sctwAppId key the fragment
 * requires.
 */
@file:JvmName("ScanToWinFragmentFactory")

package com.telrenia.module.scantowin

import android.os.Bundle
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withParams

fun newInstance(hub: PTHub, appId: String, templateFetcher: IJsonConfigFetcher?): PTScanToWinFragment {
    val fragment = PTScanToWinFragment()
    if (templateFetcher != null) {
        fragment.arguments = Bundle().apply {
            putParcelable("TEMPLATE_FETCHER", templateFetcher)
        }
    }
    return fragment.withParams(
        "sctwAppId" to appId
    )
}
