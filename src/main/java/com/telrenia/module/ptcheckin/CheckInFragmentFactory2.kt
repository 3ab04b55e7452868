/*
 * Builds a PTCheckInFragment, storing an optional template fetcher as a parcelable argument, then
 * attaching the module id, display duration and tap-to-dismiss flag through withParams.
 */
package com.telrenia.module.ptcheckin

import android.os.Bundle
import com.telrenia.module.ptcore.PTHub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withParams

internal object CheckInFragmentFactory2 {

  @JvmStatic fun create(
      hub: PTHub,
      moduleId: String,
      dur: Long,
      tap2Dismiss: Boolean,
      sneakTemplateFetcher: IJsonConfigFetcher?
  ): PTCheckInFragment {

    val fragment = PTCheckInFragment()

    // With no fetcher, no Bundle is created here.
    sneakTemplateFetcher?.let {
      Bundle().apply {
        putParcelable("TEMPLATE_FETCHER", it)
      }.let { bundle ->
        fragment.arguments = bundle
      }
    }

    return fragment.withParams(
        "module_id" to moduleId,
        "dur" to dur,
        "tap2Dismiss" to tap2Dismiss
    )
  }
}
