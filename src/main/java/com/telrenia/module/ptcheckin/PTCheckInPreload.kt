/*
 * Fills the media cache for a check-in module before it is shown. PTTemplatePreload passes the
 * parsed template to handleTemplate, which preloads its images and then the images of a fresh
 * loadCheckIn result.
 */
package com.telrenia.module.ptcheckin

import android.content.Context
import com.telrenia.module.ptcheckin.api.CheckInApi2
import com.telrenia.module.ptcheckin.api.CheckInTemplateLoader
import com.telrenia.module.ptcheckin.models.PTCheckIn
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.preload.PTTemplatePreload

internal class PTCheckInPreload(
  private val moduleId: String,
  fetcher: IJsonConfigFetcher?
) :
    PTTemplatePreload<PTCheckIn>(fetcher) {

  private val checkInApi = CheckInApi2(PTCore.core.context, PTCore.core.getApiForEvent())

  override suspend fun handleTemplate(rawData: PTCheckIn?) {

    // preload images from template
    rawData?.aqImg?.let {
      ml().preload(it)
    }
    rawData?.bg?.let {
      ml().preload(it)
    }

    // preload api results
    checkInApi.loadCheckIn(moduleId, false, null).let {
      // The API call runs even when rawData is null, and only its image fields are used.
      it.aqImg?.let {
        ml().preload(it)
      }
      it.bg?.let {
        ml().preload(it)
      }
    }

  }

  /**
   * Uses the same CheckInTemplateLoader as PTCheckInViewModel.
   */
  override fun getTemplateLoader(
      context: Context,
      fetcher: IJsonConfigFetcher
  ): IPTTemplateLoader<PTCheckIn> =
      CheckInTemplateLoader(fetcher)
}
