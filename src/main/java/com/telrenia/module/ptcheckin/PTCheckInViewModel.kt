/*
 * Supplies check-in content for PTCheckInFragment. It loads that content from CheckInApi2 for one
 * module id, together with the style template from PTBaseViewModel, and provides the template
 * loader that the base class uses.
 */
package com.telrenia.module.ptcheckin

import android.content.Context
import com.telrenia.module.ptcheckin.api.CheckInApi2
import com.telrenia.module.ptcheckin.api.CheckInTemplateLoader
import com.telrenia.module.ptcheckin.models.PTCheckIn
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.IPTTemplateLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseViewModel

class PTCheckInViewModel(private val moduleId: String) : PTBaseViewModel<PTCheckIn>() {

  private val checkInApi = CheckInApi2(PTCore.core.context, PTCore.core.getApiForEvent())

  /**
   * Unlike the preload, passes true and the style template, and any failure reaches the caller.
   */
  suspend fun load(): PTCheckIn =
      checkInApi.loadCheckIn(moduleId, true, getStyleTemplate())

  override fun makeTemplateLoader(
      context: Context,
      templateFetcher: IJsonConfigFetcher
  ): IPTTemplateLoader<PTCheckIn> =
      CheckInTemplateLoader(templateFetcher)
}
